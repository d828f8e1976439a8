package gt.navigate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * メンバーの概要と使用例を表す実行時アノテーション。
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Notice{

	/**
	 * 概要
	 * @return 
	 */
	String outline();
	
	/**
	 * サンプル
	 * @return 
	 */
	String sample();
	
}
