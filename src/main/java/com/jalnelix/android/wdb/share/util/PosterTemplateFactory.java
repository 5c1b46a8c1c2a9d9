package com.jalnelix.android.wdb.share.util;

import com.jalnelix.android.wdb.share.model.PosterTemplate;
import com.jalnelix.android.wdb.share.template.PosterTemplateEight;
import com.jalnelix.android.wdb.share.template.PosterTemplateFive;
import com.jalnelix.android.wdb.share.template.PosterTemplateFour;
import com.jalnelix.android.wdb.share.template.PosterTemplateNine;
import com.jalnelix.android.wdb.share.template.PosterTemplateSeven;
import com.jalnelix.android.wdb.share.template.PosterTemplateSix;
import com.jalnelix.android.wdb.share.template.PosterTemplateZero;

import java.util.HashMap;
import java.util.Map;

public class PosterTemplateFactory
{
    protected static Map<Integer, String> templateClassNames = new HashMap();
    static
    {
        templateClassNames.clear();
        templateClassNames.put(Integer.valueOf(4), PosterTemplateFour.class.getName());
        templateClassNames.put(Integer.valueOf(7), PosterTemplateSeven.class.getName());
        templateClassNames.put(Integer.valueOf(6), PosterTemplateSix.class.getName());
        templateClassNames.put(Integer.valueOf(5), PosterTemplateFive.class.getName());
        templateClassNames.put(Integer.valueOf(8), PosterTemplateEight.class.getName());
        templateClassNames.put(Integer.valueOf(9), PosterTemplateNine.class.getName());
        templateClassNames.put(Integer.valueOf(0), PosterTemplateZero.class.getName());
    }

    public static PosterTemplate getTemplateById(int templateId)
    {
        String className = templateClassNames.get(Integer.valueOf(templateId));
        PosterTemplate template = createTemplate(className);
        return template;
    }

    public static PosterTemplate createTemplate(String className)
    {

        if ((className == null) || (className.isEmpty())) {
            return null;
        }
        try
        {
            return (PosterTemplate)Class.forName(className).newInstance();
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
