/*
 * Holds a field name together with annotations, each stored under its own annotation type, as an
 * immutable value. A Builder collects the annotations and build() hands the descriptor a copy. Two
 * descriptors are equal when they have the same name and the same annotations.
 */
package app.descriptor;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
  private final String name;
  private final Map<Class<?>, Object> properties;

  public static Builder builder(String name) {
    return new Builder(name);
  }

  public static FieldDescriptor of(String name) {
    return new FieldDescriptor(name, Collections.emptyMap());
  }

  public String getName() {
    return name;
  }

  /**
   * The unchecked cast holds because addProperty stores each annotation under its own
   * annotationType(). An annotation type that was never added gives null.
   */
  public <T extends Annotation> T getProperty(Class<T> annotationType) {
    return (T) properties.get(annotationType);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor that = (FieldDescriptor) o;
    return name.equals(that.name) && properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    return name.hashCode() * 31 + properties.hashCode();
  }

  @Override
  public String toString() {
    return "FieldDescriptor{"
        + "name="
        + name
        + ", properties="
        + properties.values()
        + "}";
  }

  private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  public static final class Builder {
    private final String name;
    /**
     * Stays null until the first addProperty, so a builder with no annotations produces the shared
     * empty map.
     */
    private Map<Class<?>, Object> properties = null;

    Builder(String name) {
      this.name = name;
    }

    public FieldDescriptor build() {
      return new FieldDescriptor(
          name,
          properties == null
              ? Collections.emptyMap()
              : Collections.unmodifiableMap(new HashMap<>(properties)));
    }

    public <T extends Annotation> Builder addProperty(T annotation) {
      if (properties == null) {
        properties = new HashMap<>();
      }
      // Annotations are keyed by type, so adding a second annotation of the same type replaces the
      // first.
      properties.put(annotation.annotationType(), annotation);
      return this;
    }
  }
}
