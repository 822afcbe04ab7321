/*
 * A list item whose icon can be held as a bitmap, a resource id or a local file path. The
 * constructor also loads one default icon shared by the whole process.
 */
package com.raldetix.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 基础列表试实体类
 */
public class BaseItem {
    protected Bitmap icon;
    protected int iconResourcesId;
    protected String localIconPath;
    public static void setUserInfoDefaultIcon(Bitmap userInfoDefaultIcon) {
        BaseItem.userInfoDefaultIcon = userInfoDefaultIcon;
    }
    public static Bitmap getUserInfoDefaultIcon(){
        return userInfoDefaultIcon;
    }
    /**
     * This is static, so every BaseItem shares one bitmap, and setUserInfoDefaultIcon replaces it
     * for all of them.
     */
    private static Bitmap userInfoDefaultIcon;
    
    public BaseItem(Context context) {
        // The asset is decoded only while the shared icon is still null. If opening fails, or
        // decodeStream returns null, it stays null and the next construction tries again.
        if(userInfoDefaultIcon == null){

            try {
                InputStream in = context.getResources().getAssets().open("icon_wait.gif");
                userInfoDefaultIcon = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                Log.e("BaseItem","load userInfoDefaultIcon");
            }
        }
    }
    public Bitmap getIcon() {
        return icon;
    }

    public int getIconResourcesId() {
        return iconResourcesId;
    }

    public String getLocalIconPath() {
        return localIconPath;
    }
    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
    public void setIconResourcesId(int iconResourcesId) {
        this.iconResourcesId = iconResourcesId;
    }
    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }
    
}
