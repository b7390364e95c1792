/*
 * Derives by reflection, once at construction, the table metadata of an entity class from its
 * Table annotation and its Field-annotated public accessors. It then uses that metadata to turn
 * result-set rows into new instances and to build SQL fragments and value arrays for create,
 * insert and update statements. init pairs each annotated getter or setter with its counterpart
 * and sorts the columns by name. Every column list, placeholder string and value array shares that
 * sorted order, so names and values line up by position. Enum columns are stored as the integer db
 * value of their IDBEnum constant and read back through a per-column lookup map.
 */
package unnamed;

import com.cyvotra.mylbw.model.Field;
import com.cyvotra.mylbw.model.IDBEnum;
import com.cyvotra.mylbw.model.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to perform DAO operations with entity class. Provides quick access to all
 * metadata of the entity class.
 *
 * @param <T> class of entity
 */
public class EntityDao<T> {

    /**
     * Default row hook that ignores its arguments, so mapRow can call the listener
     * unconditionally; that is why one instance can be shared through the unchecked cast.
     */
    private static final RowMapper<Object> NO_OP_LISTENER = new RowMapper<Object>() {
        @Override
        public void mapRow(Object entity, ResultSet resultSet) {
        }
    };

    private final Class<T> entityClass;

    private String tableName;

    private Constructor<T> defaultConstructor;

    /**
     * All registered columns sorted by name, fixed in init; the SQL-string and value methods all
     * iterate this array so their outputs correspond position by position.
     */
    private FieldInfo[] columns;
    private FieldInfo primaryKey;

    /**
     * Filled on the first getColumnNames call and reused afterwards; columns never change after
     * init, so it cannot go stale.
     */
    private String columnNamesCache = null;


    /**
     * Keyed by column name, so when both the getter and the setter carry the same Field annotation
     * the second registration replaces the first with equivalent data.
     */
    private final Map<String, FieldInfo> fieldsByName = new HashMap<String, FieldInfo>();
    /**
     * Called after every mapped row; never null because setListener falls back to the no-op hook.
     */
    private RowMapper<T> listener = (RowMapper<T>) NO_OP_LISTENER;
    /**
     * Set from the last registered column flagged autoIncrement; stays null when there is none.
     */
    private Field autoIncrementField;

    /**
     * Class to simplify work with columns of an entity class.
     */
    private static final class FieldInfo {
        /**
         * The annotation that declared the column, supplying its name and its primary, notNull,
         * index and autoIncrement flags.
         */
        Field column;
        /**
         * enumeration to diversify different types of java and sql
         */
        ColumnType type;
        /**
         * method to extract value from corresponding object
         */
        Method getter;
        /**
         * method to store some value in corresponding object
         */
        Method setter;
        /**
         * map used to convert dbEnum value to  IDBEnum
         */
        private Map<Integer, IDBEnum> enumValues;
    }

    /**
     * Any reflection failure in init, including a missing Table annotation or no public no-arg
     * constructor, is wrapped so a bad entity class fails here rather than at its first query.
     */
    public EntityDao(Class<T> entityClass) {
        this.entityClass = entityClass;
        try {
            init();
        } catch (Exception e) {
            throw new RuntimeException("fail to initialize DAO class", e);
        }
    }


    /**
     * Reads the column by name with the ResultSet getter matching its type; an INTEGER column
     * holding 7 yields Integer 7, passed on to the setter unchanged.
     */
    private Object readColumn(ResultSet rs, FieldInfo info) throws SQLException {
        String name = info.column.name();
        Object ret = null;
        switch (info.type) {

            case LONG:
                ret = rs.getLong(name);
                break;
            case INTEGER:
                ret = rs.getInt(name);
                break;
            case SHORT:
                ret = rs.getShort(name);
                break;
            case ENUM:
                // An unknown db value maps to null; SQL NULL reads as 0 and so maps to whichever
                // constant has db value 0, or null if none does.
                int enumValue = rs.getInt(name);
                ret = info.enumValues.get(enumValue);
                break;
            case FLOAT:
                ret = rs.getFloat(name);
                break;
            case DOUBLE:
                ret = rs.getDouble(name);
                break;
            case STRING:
                ret = rs.getString(name);
                break;
            case BOOLEAN:
                ret = rs.getBoolean(name);
                break;
            case DATE:
                // Timestamp is a subclass of java.util.Date, so it passes to a setter that takes
                // Date.
                ret = rs.getTimestamp(name);
                break;
        }
        // Only object-typed accessors get null for SQL NULL; primitive ones keep the driver's
        // default such as 0 or false, because null cannot be passed to a primitive setter
        // parameter.
        if (rs.wasNull() && info.type != ColumnType.ENUM && !info.getter.getReturnType().isPrimitive()) {
            ret = null;
        }
        return ret;
    }

    /**
     * Looks only for a public "set" method taking exactly the getter's return type; on no match it
     * returns null and validateField later rejects the column.
     */
    private Method findSetter(String setterName, Class<?> type) {
        // try by type
        Method setter = null;
        try {
            setter = entityClass.getMethod("set" + setterName, type);
        } catch (NoSuchMethodException e) {
            //skip
        }

        // reject a method that does not look like a setter
        if (setter != null && !isSetter(setter)) {
            setter = null;
        }
        return setter;
    }

    /**
     * Ensures mapRow can pass a value read for the getter's type straight into the setter: a
     * getter returning Integer with a setter taking Number passes, but a setter taking int fails,
     * since int is not assignable from Integer.
     */
    private void validateField(FieldInfo fieldInfo) {
        Field column = fieldInfo.column;
        Method setter = fieldInfo.setter;
        if (setter == null) {
            throw new RuntimeException("can not find setter for " + column.name());
        }
        if (fieldInfo.getter == null) {
            throw new RuntimeException("can not find getter for " + column.name());
        }

        Class<?>[] setterParams = setter.getParameterTypes();
        if (!setterParams[0].isAssignableFrom(fieldInfo.getter.getReturnType())) {
            throw new RuntimeException("can not pass value from getter to setter for " + fieldInfo.column.name());

        }
    }

    /**
     * The Field annotation may sit on either accessor, and the other one is found by name; a
     * method that is neither getter nor setter leaves both null and fails in validateField.
     */
    private void registerField(Method method) {
        Field column = method.getAnnotation(Field.class);
        FieldInfo fieldInfo = new FieldInfo();
        fieldInfo.column = column;
        String methodName = method.getName();
        if (isGetter(method)) {
            fieldInfo.getter = method;
            // Strips "get" or "is", so isActive gives the suffix Active and the lookup for
            // setActive(boolean).
            int skip = methodName.startsWith("get") ? 3 : 2;
            String suffix = methodName.substring(skip);
            fieldInfo.setter = findSetter(suffix, fieldInfo.getter.getReturnType());
        } else if (isSetter(method)) {
            fieldInfo.setter = method;
            // Strips "set"; findGetter then tries the "get" form first and the "is" form second.
            fieldInfo.getter = findGetter(methodName.substring(3));
        }

        validateField(fieldInfo);

        // The column type comes from the getter's return type, and the first ColumnType accepting
        // it wins.
        Class<?> returnType = fieldInfo.getter.getReturnType();
        ColumnType columnType = ColumnType.fromJavaType(returnType);
        fieldInfo.type = columnType;
        if (columnType == null) {
            throw new RuntimeException("can not find appropriate database type for " + returnType.getName());
        }

        if (columnType == ColumnType.ENUM) {
            try {
                loadEnumValues(fieldInfo);
            } catch (Exception e) {
                throw new RuntimeException("fail to initialize enum type " + returnType.getName());
            }
        }
        // A column flagged primary becomes the key; if several are flagged, the last one
        // registered wins.
        fieldsByName.put(column.name(), fieldInfo);
        if (column.primary()) {
            this.primaryKey = fieldInfo;
        }
        if (column.autoIncrement()) {
            this.autoIncrementField = column;
        }
    }

    /**
     * A long column id flagged primary and autoIncrement yields "id BIGINT NOT NULL PRIMARY KEY
     * AUTO_INCREMENT"; primary implies NOT NULL even without notNull.
     */
    private String columnDefinition(FieldInfo fieldInfo) {
        Field column = fieldInfo.column;
        String definition = column.name() + " ";
        definition += fieldInfo.type.getSqlType();
        if(column.notNull() || column.primary()){
            definition += " NOT NULL";
        }
        if (column.primary()) {
            definition += " PRIMARY KEY";
        }
        if (column.autoIncrement()) {
            definition += " AUTO_INCREMENT";
        }
        return definition;
    }

    /**
     * Tries "get" then "is" with no parameters, and drops any match that does not pass isGetter.
     */
    private Method findGetter(String suffix) {
        Method getter = null;
        try {
            getter = entityClass.getMethod("get" + suffix);
        } catch (NoSuchMethodException ex) {
            try {
                getter = entityClass.getMethod("is" + suffix);
            } catch (NoSuchMethodException e) {
                //skip and assume that there is no getter for the field
                getter = null;
            }
        }

        //check returnType

        if (getter != null && !isGetter(getter)) {
            getter = null;
        }

        return getter;

    }

    /**
     * The non-short-circuit operators give the same truth value as && and ||, and & binds tighter
     * than |: no parameters, non-void, and either a "get" prefix or an "is" prefix with a boolean
     * or Boolean return. So isOpen returning String is rejected, and getName returning String is
     * accepted.
     */
    private boolean isGetter(Method getter) {
        int countParam = getter.getParameterTypes().length;
        String methodName = getter.getName();
        Class<?> returnType = getter.getReturnType();
        return (countParam == 0
                & returnType != Void.TYPE
                & (methodName.startsWith("get") | methodName.startsWith("is") & (returnType == boolean.class | returnType == Boolean.class)));
    }

    private FieldInfo getFieldInfo(String name) {
        return fieldsByName.get(name);
    }

    /**
     * Calls the static values() of the getter's return type, which must return IDBEnum elements;
     * if two constants share a db value, the later one in values() order wins.
     */
    private void loadEnumValues(FieldInfo info) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        info.enumValues = new HashMap<Integer, IDBEnum>();
        Class<?> enumClass = info.getter.getReturnType();
        Method m = enumClass.getMethod("values");
        IDBEnum[] values = (IDBEnum[]) m.invoke(null);
        for (IDBEnum value : values) {
            info.enumValues.put(value.getDbValue(), value);
        }
    }

    /**
     * Method to check a method do be setter
     *
     * @param o  method
     * @return true if o is a setter
     */
    private boolean isSetter(Method o) {
        // Only the prefix and the single parameter are checked; the return type is ignored.
        int countParam = o.getParameterTypes().length;
        String methodName = o.getName();
        return methodName.startsWith("set") & countParam == 1;
    }

    private void init() throws NoSuchMethodException {

        // A missing Table annotation throws here, and the constructor wraps it.
        tableName = entityClass.getAnnotation(Table.class).name();


        // A public no-arg constructor is required, since createEntity builds every mapped instance
        // with it.
        Constructor<T> defaultConstructor = entityClass.getConstructor();
        this.defaultConstructor = defaultConstructor;


        // getMethods returns public methods only, inherited ones included, so annotated accessors
        // in a superclass become columns too.
        Method[] methods = entityClass.getMethods();

        for (Method method : methods) {
            if (method.getAnnotation(Field.class) != null) {
                registerField(method);
            }
        }


        List<FieldInfo> fields = new ArrayList<FieldInfo>(fieldsByName.values());
        // Sorting by name gives one fixed column order regardless of reflection order, which every
        // SQL-string and value method then shares.
        Collections.sort(fields, new Comparator<FieldInfo>() {
            @Override
            public int compare(FieldInfo o1, FieldInfo o2) {
                return o1.column.name().compareTo(o2.column.name());
            }
        });
        this.columns = fields.toArray(new FieldInfo[0]);
    }

    public T createEntity() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        return defaultConstructor.newInstance();
    }

    /**
     * Enum values come back as their integer db value, ready for a query parameter; an unknown
     * name fails with a null FieldInfo and is rethrown as a RuntimeException.
     */
    public Object getFieldValue(T entity, String name) {
        try {
            FieldInfo fieldInfo = fieldsByName.get(name);
            Method getter = fieldInfo.getter;
            Object res = getter.invoke(entity);

            if (fieldInfo.enumValues != null) {
                if (res != null) {
                    res = ((IDBEnum) res).getDbValue();
                }
            }
            return res;
        } catch (Exception e) {
            throw new RuntimeException("fail to get field of entity " + entity, e);
        }
    }

    /**
     * Columns are read by name, so iterating the map in hash order is fine. fieldName tracks the
     * column in progress so the error names the column that failed. The listener runs only after
     * every setter has run.
     */
    public T mapRow(ResultSet rs) {
        String fieldName = null;

        try {
            T instance = createEntity();
            for (FieldInfo fieldInfo : fieldsByName.values()) {
                fieldName = fieldInfo.column.name();
                Object value = readColumn(rs, fieldInfo);
                fieldInfo.setter.invoke(instance, value);
            }
            listener.mapRow(instance, rs);
            return instance;
        } catch (Exception e) {
            throw new RuntimeException("Fail to set field '" + fieldName + "' for entity " + entityClass.getName(), e);
        }
    }

    public Field getAutoIncrementField() {
        return autoIncrementField;
    }

    /**
     * Without a primary key this fails on the null FieldInfo and is rethrown as a
     * RuntimeException.
     */
    public Object getPrimaryKeyValue(T entity) {
        try {
            return primaryKey.getter.invoke(entity);
        } catch (Exception e) {
            throw new RuntimeException("fail to get field of entity " + entity, e);
        }

    }

    /**
     * Comma-joined names in sorted order, such as "id,title".
     */
    public String getColumnNames() {
        if (columnNamesCache == null) {
            List<String> names = new ArrayList<String>(columns.length);
            for (FieldInfo column : columns) {
                names.add(column.column.name());
            }
            columnNamesCache = Strings.join(",", names);
        }
        return columnNamesCache;
    }

    /**
     * Yields "index_" plus the column name, such as "index_title"; an unknown column or one
     * without the index flag throws IllegalArgumentException.
     */
    public String indexName(String col) {
        FieldInfo fieldInfo = fieldsByName.get(col);
        if (fieldInfo != null) {
            Field column = fieldInfo.column;
            if (column.name().equals(col) && column.index()) {
                return "index_" + column.name();
            }
        }
        throw new IllegalArgumentException(String.format(
                "'%1$s' isn't an indexed column of the '%2$s' table", col, getTableName()));
    }

	/**
     * Method returns values of an entity to be inserted
     */
    public Object[] getInsertValues(T entity) {
        // Values of every non-autoIncrement column, in the same order as getInsertColumnList and
        // getInsertPlaceholders.
        List<Object> res = new ArrayList<Object>();
        try {
            for (FieldInfo column : columns) {
                if (!column.column.autoIncrement()) {
                    Object value = column.getter.invoke(entity);
                    if (column.enumValues != null) {
                        if (value != null) {
                            value = ((IDBEnum) value).getDbValue();
                        }
                    }
                    res.add(value);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("fail to get field of entity " + entity, e);
        }
        return res.toArray(new Object[0]);
    }

    /**
     * Table book with columns id and title gives "book.id,book.title". This and the other string
     * builders below trim the final separator, so they need at least one column: empty output
     * makes substring throw StringIndexOutOfBoundsException.
     */
    public String getTableColumnList() {
        String res = "";
        for (FieldInfo column : columns) {
            res += tableName + "." + column.column.name() + ",";

        }
        return res.substring(0, res.length() - 1);
    }

    public String getTableName() {
        return tableName;
    }

    public String getPrimaryKeyName() {
        // Returns a readable marker instead of null when the entity has no primary key.
        return primaryKey != null ? primaryKey.column.name() : "<no pk>";
    }

    public List<String> getIndexedColumns() {
        List<String> indexed = new ArrayList<String>();

        for (FieldInfo column : columns) {
            if (column.column.index()) {
                indexed.add(column.column.name());
            }
        }

        // Returns a read-only view, so callers cannot change it.
        return Collections.unmodifiableList(indexed);
    }

    public String getColumnDefinitions() {
        String res = "";

        for (FieldInfo column : columns) {
            res += columnDefinition(column) + ", ";
        }
        // Joined by ", ", with the final two characters trimmed.
        return "" + res.substring(0, res.length() - 2);
    }

    public String getInsertColumnList() {
        String res = "";
        for (FieldInfo column : columns) {
            if (!column.column.autoIncrement()) {
                res += column.column.name() + ",";
            }
        }
        return res.substring(0, res.length() - 1);
    }

    /**
     * One "?" per non-autoIncrement column: three columns, one of them auto-increment, give "?,?".
     */
    public String getInsertPlaceholders() {
        String res = "";
        for (FieldInfo column : columns) {
            if (!column.column.autoIncrement()) {
                res += "?,";
            }
        }
        return res.substring(0, res.length() - 1);
    }

    /**
     * One "?" for every column, auto-increment ones included, matching getValues.
     */
    public String getPlaceholders() {
        String res = "";
        for (FieldInfo column : columns) {
            res += "?,";
        }
        return res.substring(0, res.length() - 1);
    }


    /**
     * Depends only on the primary key's flag; an autoIncrement column that is not the key does not
     * count.
     */
    public boolean hasAutoIncrementKey() {
        return primaryKey != null && primaryKey.column.autoIncrement();

    }

    /**
     * Assigns every column, the primary key included, as "id=?,title=?", to be bound from
     * getValues in the same order.
     */
    public String getUpdateAssignments() {
        String res = "";
        for (FieldInfo column : columns) {
            res += column.column.name() + "=?,";
        }
        return res.substring(0, res.length() - 1);
    }

    /**
     * All column values in sorted column order, with enum constants replaced by their db values.
     */
    public Object[] getValues(T entity) {
        Object[] res = new Object[columns.length];
        try {
            int index = 0;
            for (FieldInfo column : columns) {
                res[index] = column.getter.invoke(entity);
                if (column.enumValues != null) {
                    if (res[index] != null) {
                        res[index] = ((IDBEnum) res[index]).getDbValue();
                    }
                }
                index++;
            }
        } catch (Exception e) {
            throw new RuntimeException("fail to get field of entity " + entity, e);
        }
        return res;
    }

    public void setListener(RowMapper<T> listener) {
        // Passing null restores the no-op hook.
        this.listener = listener != null ? listener : (RowMapper<T>) NO_OP_LISTENER;
    }

    /**
     * Passes the value to the setter unchanged, so an enum column needs the IDBEnum constant here,
     * not its db value; an unknown name fails and is rethrown as a RuntimeException.
     */
    public void setFieldValue(String name, Object entity, Object value) {
        FieldInfo info = getFieldInfo(name);

        try {
            info.setter.invoke(entity, value);
        } catch (Exception e) {
            throw new RuntimeException("Fail to set field '" + name + "' for entity " + entityClass.getName(), e);
        }


    }

    /**
     * Enum to diversify types to manage SQL types properly.
     */
    public static enum ColumnType {
        /**
         * Declaration order matters, because fromJavaType returns the first match. FLOAT and
         * DOUBLE share REAL, SHORT and ENUM share SMALLINT, and ENUM covers any class implementing
         * IDBEnum.
         */
        STRING("VARCHAR", String.class), INTEGER("INTEGER", Integer.class, int.class),
        SHORT("SMALLINT", Short.class, short.class), LONG("BIGINT", Long.class, long.class),
        FLOAT("REAL", Float.class, float.class), DOUBLE("REAL", Double.class, double.class),
        BOOLEAN("BOOLEAN", Boolean.class, boolean.class),
        DATE("TIMESTAMP", Date.class), ENUM("SMALLINT", IDBEnum.class);

        private String sqlType;

        private Class<?>[] javaTypes;

        /**
         * @param sqlType  SQL type
         * @param javaType Allowed java type
         */
        private ColumnType(String sqlType, Class<?>... javaType) {
            this.sqlType = sqlType;
            this.javaTypes = javaType;
        }

        /**
         * Matches with isAssignableFrom: int.class gives INTEGER, java.sql.Timestamp gives DATE
         * because Date is its superclass, an IDBEnum enum gives ENUM, and an unlisted type such as
         * byte gives null.
         */
        static ColumnType fromJavaType(Class<?> type) {
            for (ColumnType ct : values()) {
                for (Class<?> t : ct.javaTypes) {
                    if (t.isAssignableFrom(type)) {
                        return ct;
                    }
                }
            }
            return null;
        }

        public String getSqlType() {
            return sqlType;
        }

    }
}
