/*
 * Shows one script-bound object as a four-column table (name, kind, outline, sample) for a Swing
 * JTable. setCommandObject stores the object and its binding name, and the owning view must then
 * fire a data-changed event so that getRowCount and getValueAt are queried again. A Number, or an
 * object of the interpreted-script-function class, becomes a single fixed row. Any other object is
 * listed by reflection: its public fields first, then its public non-static methods, leaving out
 * members declared by Object itself. The outline and sample text for reflected members come from a
 * Notice annotation when one is present.
 */
package gt.navigate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class CommandDataTableModel extends AbstractTableModel {

        public CommandDataTableModel() {
        }

        @Override
        public int getRowCount() {
            // Until setCommandObject has been called, the table has no rows.
            if (commandObject == null) {
                return 0;
            }

            // The class is matched by its name string, so this code needs no compile-time
            // reference to that internal class. A match yields one row built by getScriptValue.
            if (commandObject.getClass().getName().equals("sun.org.mozilla.javascript.internal.InterpretedFunction")) {
                return 1;
            }

            if (commandObject instanceof Number) {
                return 1;
            }

            // The row count must equal the range that getValueObject indexes into, so both use the
            // same getFields and getMethods filters.
            int value = 0;

            Class c = commandObject.getClass();
            value += getFields(c).length;
            value += getMethods(c).length;

            return value;
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return "名前";
                case 1:
                    return "属性";
                case 2:
                    return "概説";
                case 3:
                    return "用例";
                default:
                    return null;
            }
        }

        /**
         * One-row view for a numeric binding. Column 2 shows name=value, for example "x=3", and
         * column 3 falls to the default and is empty.
         */
        public Object getNumberValue(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return commandName;
                case 1:
                    return "数値";
                case 2:
                    return commandName + "=" + commandObject;
                default:
                    return "";
            }
        }

        /**
         * Fixed one-row description used for every script function, whatever the function does.
         * Only the name and the sample are built from commandName.
         */
        public Object getScriptValue(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return commandName + "(String)";
                case 1:
                    return "標準出力";
                case 2:
                    return "引数で渡した文字列を標準出力に送ります。";
                case 3:
                    return commandName + "(\"文字列\")";
                default:
                    return "";
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            if (commandObject.getClass().getName().equals("sun.org.mozilla.javascript.internal.InterpretedFunction")) {
                return getScriptValue(columnIndex);

            }

            if (commandObject instanceof Number) {
                return getNumberValue(columnIndex);
            }

            // Reached only for reflected objects, so obj is a Field or a Method.
            Object obj = getValueObject(rowIndex);

            switch (columnIndex) {
                case 0: {
                    if (obj instanceof Field) {
                        Field f = (Field) obj;
                        return f.getName();
                    } else if (obj instanceof Method) {
                        Method m = (Method) obj;
                        // Builds a signature from simple type names: a method f taking String and
                        // int gives "f(String,int)". With no parameters no comma is appended,
                        // lastIndexOf returns -1 and the result is "f()".
                        StringBuilder sb = new StringBuilder(m.getName()).append("(");
                        for (Class c : m.getParameterTypes()) {
                            sb.append(c.getSimpleName()).append(",");
                        }
                        if (sb.lastIndexOf(",") != -1) {
                            sb.deleteCharAt(sb.lastIndexOf(","));
                        }
                        sb.append(")");
                        return sb.toString();
                    }
                    break;
                }
                case 1: {
                    if (obj instanceof Field) {
                        Field f = (Field) obj;
                        Class c = f.getType();
                        // Fields report their fully qualified type name, while methods get only a
                        // fixed label.
                        return c.getName();
                    } else if (obj instanceof Method) {
                        return "メソッド";
                    }
                    break;
                }
                case 2: {
                    if (obj instanceof Field) {
                        Field f = (Field) obj;
                        // A member without a Notice annotation shows an empty string instead of
                        // calling outline on null.
                        if (f.getAnnotation(Notice.class) == null) {
                            return "";
                        }
                        return f.getAnnotation(Notice.class).outline();
                    } else if (obj instanceof Method) {
                        Method m = (Method) obj;
                        if (m.getAnnotation(Notice.class) == null) {
                            return "";
                        }
                        return m.getAnnotation(Notice.class).outline();
                    }
                    break;
                }
                case 3: {
                    if (obj instanceof Field) {
                        Field f = (Field) obj;
                        if (f.getAnnotation(Notice.class) == null) {
                            return "";
                        }
                        return f.getAnnotation(Notice.class).sample();
                    } else if (obj instanceof Method) {
                        Method m = (Method) obj;
                        if (m.getAnnotation(Notice.class) == null) {
                            return "";
                        }
                        return m.getAnnotation(Notice.class).sample();
                    }
                    break;
                }
            }

            // Fallback text, reached only for a column index outside 0–3.
            return rowIndex + "-" + columnIndex;

        }

        /**
         * Sends no notification to listeners, so the caller must fire a table-changed event
         * afterwards, as NavigateFrame does.
         */
        public void setCommandObject(String name, Object obj) {
            this.commandObject = obj;
            this.commandName = name;
        }

        private Field[] getFields(Class c) {
            ArrayList<Field> list = new ArrayList<Field>();
            // Class.getFields includes inherited public fields, static ones as well. getMethods
            // below drops statics.
            for (Field f : c.getFields()) {
                if (!f.getDeclaringClass().equals(java.lang.Object.class)) {
                    list.add(f);
                }
            }

            return list.toArray(new Field[list.size()]);
        }

        private Method[] getMethods(Class c) {
            ArrayList<Method> list = new ArrayList<Method>();
            for (Method m : c.getMethods()) {
                // Static methods and methods declared on Object itself are left out. An override
                // declared by a subclass is still listed.
                if (!Modifier.isStatic(m.getModifiers()) && !m.getDeclaringClass().equals(java.lang.Object.class)) {
                    list.add(m);
                }
            }

            return list.toArray(new Method[list.size()]);
        }

        private Object getValueObject(int rowIndex) {
            if (commandObject == null) {
                return null;
            }

            Class c = commandObject.getClass();

            // Rows below the field count map to fields and the rest to methods. With 2 fields and
            // 5 methods, row 4 is method index 2.
            if (rowIndex < getFields(c).length) {
                return getFields(c)[rowIndex];
            }

            return getMethods(c)[rowIndex - getFields(c).length];
        }
        /**
         * Public because NavigateFrame's tooltip reads both fields directly.
         */
        public Object commandObject;
        public String commandName;
    }
