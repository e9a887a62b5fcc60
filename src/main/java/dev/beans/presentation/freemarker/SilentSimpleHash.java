package dev.beans.presentation.freemarker;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.util.Map;

/**
 * A hash whose missing keys read as an empty string, so a template does not fail on a variable nobody set.
 */
public class SilentSimpleHash extends SimpleHash {

    public SilentSimpleHash() {
        super();
    }

    public SilentSimpleHash(Map map) {
        super(map);
    }

    public TemplateModel get(String key) throws TemplateModelException {
        TemplateModel model = super.get(key);
        return model != null ? model : new SimpleScalar("");
    }
}
