/*
 * Resolves each template key against one bean set after construction. If a presentation class is
 * registered for the bean class and key, it is instantiated, given the context and the property's
 * descriptor, and asked for the value; otherwise the bean's getter of that name is called. The
 * value is wrapped with FreeMarker's default object wrapper, and any failure along the way becomes
 * a TemplateModelException.
 */
package dev.beans.presentation.freemarker;

import dev.beans.presentation.BeanPresentationService;
import dev.beans.presentation.PropertyPresentation;

import freemarker.template.ObjectWrapper;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * A FreeMarker hash over one bean: a key with a presentation registered for the bean class gives the
 * presented value, any other key the bean's readable property of that name.
 */
public class BeanPresentationTemplateHashModel implements TemplateHashModel {

    protected Class fBeanClass;

    protected Object fContext;

    protected Object fBean;

    public BeanPresentationTemplateHashModel(Class beanClass) {
        this(beanClass, null);
    }

    public BeanPresentationTemplateHashModel(Class beanClass, Object context) {
        fBeanClass = beanClass;
        fContext = context;
    }

    /**
     * One model can be pointed at a different bean between renders; until a bean is set, get
     * returns null and isEmpty returns true.
     */
    public void setBean(Object bean) {
        fBean = bean;
    }

    public TemplateModel get(String key) throws TemplateModelException {
        if (fBean == null) {
            return null;
        }
        PropertyDescriptor descriptor = getPropertyDescriptor(key);
        Object value;
        try {
            // The registry is keyed by the class given to the constructor, while the descriptor
            // above comes from introspecting the bean's runtime class, so a subclass bean still
            // finds presentations registered for the declared class.
            Class presentationClass = BeanPresentationService.getInstance().getPropertyPresentation(fBeanClass, key);
            if (presentationClass != null) {
                // A fresh presentation is made on every lookup, which needs a no-argument
                // constructor the caller can reach; if it is missing, the failure happens here and
                // is wrapped below.
                PropertyPresentation presentation = (PropertyPresentation) presentationClass.getDeclaredConstructor().newInstance();
                presentation.init(fContext, descriptor);
                value = presentation.getPropertyValue(fBean);
            } else if (descriptor != null && descriptor.getReadMethod() != null) {
                value = descriptor.getReadMethod().invoke(fBean);
            } else {
                return null;
            }
        } catch (Exception e) {
            throw new TemplateModelException(e);
        }
        return ObjectWrapper.DEFAULT_WRAPPER.wrap(value);
    }

    public boolean isEmpty() {
        return fBean == null;
    }

    protected PropertyDescriptor getPropertyDescriptor(String name) throws TemplateModelException {
        try {
            PropertyDescriptor[] descriptors = Introspector.getBeanInfo(fBean.getClass()).getPropertyDescriptors();
            for (int i = 0; i < descriptors.length; i++) {
                if (descriptors[i].getName().equals(name)) {
                    return descriptors[i];
                }
            }
            return null;
        } catch (IntrospectionException e) {
            throw new TemplateModelException(e);
        }
    }
}
