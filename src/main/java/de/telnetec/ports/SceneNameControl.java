package de.telnetec.ports;

import app.ui.StringAttribute;

/**
 * The toolbar setting that holds the name of the scene (setting 299).
 */
class SceneNameControl extends StringAttribute {
    SceneNameControl(int level, int id, int order, int type) {
        super(level, id, order, type);
    }
}
