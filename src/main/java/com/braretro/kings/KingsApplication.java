package com.braretro.kings;

import android.app.Application;

import com.braretro.kings.database.RuleRepository;

public class KingsApplication extends Application {

    private RuleRepository component;

    public RuleRepository getComponent() {
        return component;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // One repository per process, built at startup and shared through getComponent.
        component = new RuleRepository(this);
    }
}
