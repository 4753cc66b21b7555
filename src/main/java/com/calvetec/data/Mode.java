package com.calvetec.data;

import java.io.Serializable;

/** A power mode: its id (-1001 to -1004), icon, name, description and settings. */
public class Mode implements Serializable {
    /**
     * Every field must stay Serializable, because a Mode is passed as an Intent extra.
     */
    private final int id;
    private final int iconRes;
    private String name;
    private final String description;
    /**
     * Null until setSettings is called.
     */
    private ModeSettings settings;

    public Mode(int id, int iconRes, String name, String description) {
        this.id = id;
        this.iconRes = iconRes;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public ModeSettings getSettings() {
        return settings;
    }

    public void setSettings(ModeSettings settings) {
        this.settings = settings;
    }

    /** The id recorded as the selected mode. */
    public int getStats() {
        return id;
    }
}
