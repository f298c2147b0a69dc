package com.valsaza.core.syncoffline;

import com.google.gson.Gson;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the synced tables: the local id is the clientid column, udid names the record across
 * devices and delFlag marks a soft delete. Attributes are the instance fields, read and written by
 * name.
 */
public class BaseSyncDto {
    private static final Gson gson = new Gson();

    @DatabaseField(generatedId = true)
    protected int clientid;

    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    protected String udid;

    @DatabaseField(dataType = DataType.BOOLEAN)
    protected boolean delFlag;

    public int getClientId() {
        return clientid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setDelFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }

    public List<String> getListAttribute() {
        List<String> names = new ArrayList<String>();
        for (Field field : attributes()) {
            names.add(field.getName());
        }
        return names;
    }

    public Object getValueOfAttribute(String key) {
        Field field = findField(key);
        try {
            return field == null ? null : field.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The value is converted to the field's type (a number sent as 5.0 to a long field, say); a
     * null is not written to a primitive field, and an unknown name is ignored.
     */
    public void setValueOfAttribute(String key, Object value) {
        Field field = findField(key);
        if (field == null) {
            return;
        }
        Object converted = value == null || field.getType().isInstance(value) ? value : gson.fromJson(gson.toJsonTree(value), field.getGenericType());
        if (converted == null && field.getType().isPrimitive()) {
            return;
        }
        try {
            field.set(this, converted);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Field findField(String key) {
        for (Field field : attributes()) {
            if (field.getName().equals(key)) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }

    /**
     * The instance fields of this class and its superclasses.
     */
    private List<Field> attributes() {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> type = getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
