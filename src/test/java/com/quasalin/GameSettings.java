/*
 * Test Resources that give fake string ids to a fixed set of names, answer those ids from a map
 * and pass every other lookup to the real resources. Each name's id is FIRST_ID plus its index in
 * the key list copied at construction: the second key gets 0x7e000002, and getString subtracts
 * FIRST_ID to find it again.
 */
package com.quasalin;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Real resources plus the game's string settings, answered by name as a game's values/strings.xml would. */
public class GameSettings extends Resources {
    private static final int FIRST_ID = 0x7e000001;
    private final Resources base;
    private final List<String> names;
    private final Map<String, String> values;

    public GameSettings(Resources base, Map<String, String> values) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        this.base = base;
        this.values = values;
        this.names = new ArrayList<>(values.keySet());
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        int i = names.indexOf(name);
        // Only lookups of type string are answered here; a matching name of another type goes to
        // the real resources.
        if (i >= 0 && "string".equals(defType)) {
            return FIRST_ID + i;
        }
        return base.getIdentifier(name, defType, defPackage);
    }

    @Override
    public String getString(int id) throws NotFoundException {
        int i = id - FIRST_ID;
        if (i >= 0 && i < names.size()) {
            return values.get(names.get(i));
        }
        return base.getString(id);
    }
}
