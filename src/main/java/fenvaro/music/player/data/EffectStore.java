/*
 * Builds the full effect list on every read: the six built-in effects from string resources, then
 * the saved effects decoded from a JSON array in the "sound_effects" preferences file. Saving and
 * deleting read that list, change the saved part and write the whole array back. JSON objects are
 * built by reflection over SoundEffect's non-static fields, so each field's name is its JSON key.
 * No effect is cached in memory; every instance reads the same preferences.
 */
package fenvaro.music.player.data;

import android.content.Context;
import android.content.SharedPreferences;

import fenvaro.music.player.mode.SoundEffect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import musicplayer.equalizer.equalizer.bass.booster.bass.R;

/**
 * The sound effects: the built-in ones (ids 0 to 5) and the user's saved ones (ids from 6 on),
 * which are kept as JSON in the app's settings.
 */
public class EffectStore {
    /**
     * The position in this array is the built-in effect's id, and its length, 6, is the first id
     * for saved effects.
     */
    private static final int[] BUILT_IN_NAMES = {R.string.reverse3d, R.string.rotate3d, R.string.megabass,
            R.string.purevvoice, R.string.tonehigh, R.string.tonelow};
    private final Context context;
    private final SharedPreferences prefs;

    private EffectStore(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("sound_effects", Context.MODE_PRIVATE);
    }

    /**
     * Returns a new store on each call; since all state lives in SharedPreferences, separate
     * instances see the same effects.
     */
    public static EffectStore getInstance(Context context) {
        return new EffectStore(context);
    }

    /** A new list: the built-in effects, then the saved ones in the order they were saved. */
    public List<SoundEffect> getEffects() {
        List<SoundEffect> effects = new ArrayList<>();
        for (int id = 0; id < BUILT_IN_NAMES.length; id++) {
            SoundEffect effect = new SoundEffect();
            effect.setId(id);
            effect.setName(context.getString(BUILT_IN_NAMES[id]));
            effects.add(effect);
        }
        try {
            // With nothing saved the default "[]" yields only the built-ins; corrupt JSON throws
            // IllegalStateException.
            JSONArray saved = new JSONArray(prefs.getString("effects", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                effects.add(fromJson(saved.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return effects;
    }

    /** The effect with id, or null. */
    public SoundEffect getEffect(int id) {
        for (SoundEffect effect : getEffects()) {
            if (effect.getId() == id) return effect;
        }
        return null;
    }

    /** Saves effect: a new one (id below 6) gets the next free id; a saved one is replaced. */
    public SoundEffect saveEffect(SoundEffect effect) {
        // Example: saved ids 6 and 9 give max(6, 7, 10) = 10 for a new effect; with none saved it
        // gets 6; freed ids are not reused.
        List<SoundEffect> saved = getSavedEffects();
        if (effect.getId() < BUILT_IN_NAMES.length) {
            int id = BUILT_IN_NAMES.length;
            for (SoundEffect other : saved) id = Math.max(id, other.getId() + 1);
            effect.setId(id);
            saved.add(effect);
        } else {
            for (int i = 0; i < saved.size(); i++) {
                // An id that matches no saved effect leaves the list as it was, which is still
                // written back.
                if (saved.get(i).getId() == effect.getId()) saved.set(i, effect);
            }
        }
        write(saved);
        return effect;
    }

    public void deleteEffect(int id) {
        List<SoundEffect> saved = getSavedEffects();
        // Runs backwards so removing an entry doesn't skip the one after it; every entry with the
        // id is removed, and an unknown id changes nothing.
        for (int i = saved.size() - 1; i >= 0; i--) {
            if (saved.get(i).getId() == id) saved.remove(i);
        }
        write(saved);
    }

    private List<SoundEffect> getSavedEffects() {
        List<SoundEffect> effects = getEffects();
        // Copies the part after the six built-ins into its own list so entries can be added and
        // removed.
        return new ArrayList<>(effects.subList(BUILT_IN_NAMES.length, effects.size()));
    }

    private void write(List<SoundEffect> effects) {
        JSONArray array = new JSONArray();
        for (SoundEffect effect : effects) array.put(toJson(effect));
        // apply() updates the in-memory preferences at once and writes to disk later, so a
        // getEffects right after sees the change.
        prefs.edit().putString("effects", array.toString()).apply();
    }

    private static List<Field> fields() {
        List<Field> fields = new ArrayList<>();
        for (Field field : SoundEffect.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                // Needed to read and write private fields.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static JSONObject toJson(SoundEffect effect) {
        try {
            JSONObject json = new JSONObject();
            // Primitive fields are boxed; a null field leaves out its key, which fromJson then
            // skips, keeping the field's default.
            for (Field field : fields()) json.put(field.getName(), field.get(effect));
            return json;
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SoundEffect fromJson(JSONObject json) {
        SoundEffect effect = new SoundEffect();
        try {
            for (Field field : fields()) {
                // Keys missing from older data keep the new object's defaults; renaming a
                // SoundEffect field likewise makes values saved under the old name be skipped.
                if (!json.has(field.getName())) continue;
                Class<?> type = field.getType();
                if (type == int.class) field.setInt(effect, json.getInt(field.getName()));
                else if (type == float.class) field.setFloat(effect, (float) json.getDouble(field.getName()));
                else if (type == boolean.class) field.setBoolean(effect, json.getBoolean(field.getName()));
                else field.set(effect, json.getString(field.getName()));
            }
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return effect;
    }
}
