package dev.beans.presentation;

import java.beans.PropertyDescriptor;

/**
 * Presents one property of a bean in another form than its raw value.
 */
public interface PropertyPresentation {

    /**
     * @param context the object the presentation works in
     * @param propertyDescriptor the descriptor of the presented property, or null
     */
    void init(Object context, PropertyDescriptor propertyDescriptor);

    Object getPropertyValue(Object bean);

    void setPropertyValue(Object bean, Object value);
}
