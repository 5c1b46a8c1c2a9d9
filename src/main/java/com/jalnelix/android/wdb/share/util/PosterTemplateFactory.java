/*
 * Maps poster type ids to template class names and builds a new template by reflection on each
 * request. The static block fills the map once, when the class loads. getTemplateById looks up the
 * name and passes it to createTemplate. For unknown ids, or classes that cannot be found,
 * instantiated or accessed, createTemplate returns null instead of throwing.
 */
package com.jalnelix.android.wdb.share.util;

import com.jalnelix.android.wdb.share.bean.poster.SharePosterBean;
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
    /**
     * Ids missing from this map make getTemplateById return null.
     */
    protected static Map<Integer, String> templateClassNames = new HashMap<>();
    static
    {
        templateClassNames.clear();
        templateClassNames.put(SharePosterBean.SHARE_POST_TEMPLATE_GOODS, PosterTemplateFour.class.getName());
        templateClassNames.put(SharePosterBean.SHARE_POST_TEMPLATE_CIRCLE, PosterTemplateSeven.class.getName());
        templateClassNames.put(SharePosterBean.SHARE_POST_TEMPLATE_FEED_IMG, PosterTemplateSix.class.getName());
        templateClassNames.put(SharePosterBean.SHARE_POST_TEMPLATE_SHOP, PosterTemplateFive.class.getName());
        templateClassNames.put(SharePosterBean.SHARE_POST_TEMPLATE_USER, PosterTemplateEight.class.getName());
        templateClassNames.put(SharePosterBean.SHARE_POST_TEMPLATE_TALK, PosterTemplateNine.class.getName());
        templateClassNames.put(SharePosterBean.SHARE_POST_DEFAULT, PosterTemplateZero.class.getName());
    }

    public static PosterTemplate getTemplateById(int postType)
    {
        String className = templateClassNames.get(postType);
        return createTemplate(className);
    }

    public static PosterTemplate createTemplate(String className)
    {

        if ((className == null) || (className.isEmpty())) {
            return null;
        }
        try
        {
            // The class needs an accessible no-argument constructor; a class that is not a
            // PosterTemplate fails the cast with an unchecked ClassCastException that is not
            // caught here.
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
        // Reached after an instantiation or access failure, which is logged and falls through to
        // null.
        return null;
    }
}
