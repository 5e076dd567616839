/*
 * Fills an activity's declared fields with views by reflection: each field name is looked up as an
 * id resource, and the view found is assigned only when its runtime class exactly equals the
 * field's type. Non-activity holders are ignored.
 */
package com.lantevik.LogiQ.Util;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

public class UIHelper {

    public static void mappingViews(Object uiComponentHolder) {

        if(!(uiComponentHolder instanceof Activity))
            return;

        Activity hostActivity = (Activity) uiComponentHolder;

        Class clazz = hostActivity.getClass();

        for(Field field : clazz.getDeclaredFields()) {

            String name = field.getName();
            int id = hostActivity.getResources().getIdentifier(name, "id", hostActivity.getPackageName());

            // getIdentifier returns 0 when no id resource has that name.
            if(id == 0) continue;

            View view= hostActivity.findViewById(id);
            if(view == null) continue;

            // Exact class equality: a field declared as View or another supertype is never
            // assigned.
            if(view.getClass() == field.getType()) {
                try {
                    field.setAccessible(true);
                    field.set(uiComponentHolder, view);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
