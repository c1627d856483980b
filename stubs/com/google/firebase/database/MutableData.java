// Stand-in replacement of Firebase Realtime Database (stubs/): the value a transaction reads and replaces.
package com.google.firebase.database;

public class MutableData {

    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Mapper.convert(value, valueType);
    }

    public void setValue(Object value) {
        this.value = Mapper.toPlain(value);
    }
}
