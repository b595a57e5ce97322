/*
 * Builds one Volley request queue and one image loader with an in-memory bitmap cache when the
 * process starts. It also keeps the signed-in user's data that setLogin stores, which the screens
 * read.
 */
package com.solbenor.cdeschool.activity;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.solbenor.cdeschool.model.Class;
import com.solbenor.cdeschool.model.TClassGrade;
import com.solbenor.cdeschool.model.User;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the request queue, the image loader and the signed-in user with his classes and grade rows.
 */
public class BaseApplication extends Application {

    /**
     * Static and assigned in onCreate, so screens reach it through getRequestQueue() to cancel
     * requests by tag. It is null until onCreate has run.
     */
    private static RequestQueue requestQueue;

    private ImageLoader imageLoader;

    private User user;

    /**
     * Never null: it starts empty and setLogin replaces a null argument with an empty list, so
     * callers can call size() on it directly.
     */
    private List<Class> classList = new ArrayList<>();

    private List<TClassGrade> gradeList;

    @Override
    public void onCreate() {
        super.onCreate();
        // xUtils is initialised here, before any activity calls x.view().inject.
        x.Ext.init(this);
        requestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache with the default sizeOf counts entries, so at most 20 bitmaps are kept and
            // the least recently used one is evicted.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Stores what the sign-in answer carried; a null class list is kept as an empty one.
     */
    public void setLogin(User user, List<Class> classList, List<TClassGrade> gradeList) {
        this.user = user;
        this.classList = classList == null ? new ArrayList<Class>() : classList;
        this.gradeList = gradeList;
    }

    public User getUser() {
        return user;
    }

    public List<Class> getClassList() {
        return classList;
    }

    public List<TClassGrade> getGradeList() {
        return gradeList;
    }
}
