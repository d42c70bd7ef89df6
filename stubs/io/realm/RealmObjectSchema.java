/* Stand-in for Realm Java 3.x's RealmObjectSchema: one class's field names and types, and transforms of its objects. */
package io.realm;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** Only names and types are kept: attributes and link targets do not change how objects are stored here. */
public class RealmObjectSchema {
    private final RealmStore store;
    private final String className;
    private final Map<String, RealmFieldType> fields = new LinkedHashMap<>();

    RealmObjectSchema(RealmStore store, String className) {
        this.store = store;
        this.className = className;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    /**
     * The attributes are ignored and a name already present is overwritten, whereas Realm applies
     * the attributes and throws IllegalArgumentException for an existing field.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        fields.put(fieldName, typeOf(fieldType));
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        fields.put(fieldName, RealmFieldType.OBJECT);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        fields.put(fieldName, RealmFieldType.LIST);
        return this;
    }

    /**
     * An absent name is ignored here, whereas Realm throws when the field does not exist.
     */
    public RealmObjectSchema removeField(String fieldName) {
        fields.remove(fieldName);
        return this;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    public RealmFieldType getFieldType(String fieldName) {
        return fields.get(fieldName);
    }

    /** Applies the function to every stored object of the class. */
    public RealmObjectSchema transform(Function function) {
        for (RealmObject object : store.all(className)) {
            function.apply(new DynamicRealmObject(object));
        }
        return this;
    }

    /**
     * float, short and byte are refused here, though Realm stores them as FLOAT and INTEGER
     * fields.
     */
    private static RealmFieldType typeOf(Class<?> type) {
        if (type == int.class || type == long.class || type == Integer.class || type == Long.class) {
            return RealmFieldType.INTEGER;
        } else if (type == boolean.class || type == Boolean.class) {
            return RealmFieldType.BOOLEAN;
        } else if (type == String.class) {
            return RealmFieldType.STRING;
        } else if (type == byte[].class) {
            return RealmFieldType.BINARY;
        } else if (type == Date.class) {
            return RealmFieldType.DATE;
        } else if (type == double.class || type == Double.class) {
            return RealmFieldType.DOUBLE;
        } else if (type == RealmList.class) {
            return RealmFieldType.LIST;
        } else if (RealmObject.class.isAssignableFrom(type)) {
            return RealmFieldType.OBJECT;
        }
        throw new IllegalArgumentException("Realm doesn't support this field type: " + type.getName());
    }
}
