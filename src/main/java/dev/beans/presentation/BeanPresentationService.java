package dev.beans.presentation;

import java.util.Hashtable;
import java.util.Map;

/**
 * Keeps the property presentations registered for bean classes.
 */
public class BeanPresentationService {

    private static final BeanPresentationService INSTANCE = new BeanPresentationService();

    // bean class -> (property name -> presentation class)
    protected Map fPresentations = new Hashtable();

    public static BeanPresentationService getInstance() {
        return INSTANCE;
    }

    public synchronized void registerPropertyPresentation(Class beanClass, String property, Class presentationClass) {
        Map properties = (Map) fPresentations.get(beanClass);
        if (properties == null) {
            properties = new Hashtable();
            fPresentations.put(beanClass, properties);
        }
        properties.put(property, presentationClass);
    }

    /**
     * @return the presentation class registered for the property of the bean class, or null
     */
    public synchronized Class getPropertyPresentation(Class beanClass, String property) {
        Map properties = (Map) fPresentations.get(beanClass);
        return properties != null ? (Class) properties.get(property) : null;
    }
}
