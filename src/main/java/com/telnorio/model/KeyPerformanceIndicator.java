/*
 * Holds one named result value for a Version and keeps the inherited id equal to its key. The
 * typed getters read the untyped value as a string, number or list, and return a default when its
 * type does not match.
 */
package com.telnorio.model;

import com.telnorio.util.Model;

import java.util.List;

/**
 * 결과데이터 즉 KPI를 생성한다
 */
public final class KeyPerformanceIndicator extends Model {
    private Version version;

    private String key;

    private Object value;

    public KeyPerformanceIndicator(Version version) {
        this(version, null, null);
    }

    public KeyPerformanceIndicator(Version version, String key, Object value) {
        // Model's id gets an empty string when the key is null, but the key field itself stays
        // null.
        super(key == null ? "" : key);
        this.version = version;
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public void setKPI(String key, Object value) {
        // Writes the inherited id field directly so the id keeps matching the new key.
        this.id = key;
        this.key = key;
        this.value = value;
    }

    public Version getVersion() {
        return version;
    }

    public Object getValue() {
        return this.value;
    }

    public String getStringValue() {
        // The value must be non-null, because getClass is called on it before the type check; any
        // value that is not a String gives an empty string.
        return String.class.isAssignableFrom(value.getClass()) ? (String) value
                : "";
    }

    public double getDoubleValue() {
        // Any Number subclass is converted, so an Integer 7 gives 7.0; other types give 0.
        return Number.class.isAssignableFrom(value.getClass()) ? ((Number) value)
                .doubleValue()
                : 0d;
    }

    public int getIntegerValue() {
        // Number.intValue truncates, so a Double 2.9 gives 2.
        return Number.class.isAssignableFrom(value.getClass()) ? ((Number) value)
                .intValue()
                : 0;
    }

    public float getFloatValue() {
        return Number.class.isAssignableFrom(value.getClass()) ? ((Number) value)
                .floatValue()
                : 0f;
    }

    @SuppressWarnings("unchecked")
    public List<?> getListValue() {
        // A value that is not a list gives null, not an empty list.
        return List.class.isAssignableFrom(value.getClass()) ? (List) value
                : null;
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o instanceof KeyPerformanceIndicator) {
            KeyPerformanceIndicator another = (KeyPerformanceIndicator) o;
            // Compares version, key and value null-safely, without calling Model's own equality.
            if ((another.version == null ? version == null : another.version
                    .equals(version))
                    && (another.key == null ? key == null : another.key
                            .equals(key))
                    && (another.value == null ? value == null : another.value
                            .equals(value)))
                return true;
        }

        return false;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getSimpleName()).append("(").append(getId())
                .append(")").append("[").append(getKey()).append(" : ").append(
                        getValue()).append("]");
        return sb.toString();
    }
}
