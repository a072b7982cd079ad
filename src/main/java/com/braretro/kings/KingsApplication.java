package com.braretro.kings;

import android.app.Application;

import com.braretro.kings.database.RuleRepository;

public class KingsApplication extends Application {

    private RuleRepository ruleRepository;

    public RuleRepository getRuleRepository() {
        return ruleRepository;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // One repository per process, built at startup and shared through getRuleRepository.
        ruleRepository = new RuleRepository(this);
    }
}
