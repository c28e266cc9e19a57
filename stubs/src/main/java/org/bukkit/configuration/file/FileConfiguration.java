// Stand-in for Bukkit's API (no registry serves it): only what this plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** Values in nested sections, reached by paths whose parts are split on ".". */
public abstract class FileConfiguration {
    protected Map<String, Object> root = new LinkedHashMap<String, Object>();
    private FileConfiguration defaults;
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public FileConfigurationOptions options() {
        return options;
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    /** The value at path, else the default's, else null. */
    public Object get(String path) {
        Object section = root;
        for (String key : path.split("\\.")) {
            section = section instanceof Map ? ((Map<?, ?>) section).get(key) : null;
        }
        return section == null && defaults != null ? defaults.get(path) : section;
    }

    /** The text form of any value (a list reads "[a, b]"), or null when absent. */
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    /** The value as a number, or 0 when it is not a number. */
    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        section.put(keys[keys.length - 1], value);
    }

    /** What a save writes: the values, under the defaults when options().copyDefaults() is on. */
    protected Map<String, Object> valuesToSave() {
        return options.copyDefaults() && defaults != null ? merge(defaults.root, root) : root;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> under, Map<String, Object> over) {
        Map<String, Object> result = new LinkedHashMap<String, Object>(under);
        for (Map.Entry<String, Object> entry : over.entrySet()) {
            Object below = result.get(entry.getKey());
            if (below instanceof Map && entry.getValue() instanceof Map) {
                result.put(entry.getKey(), merge((Map<String, Object>) below, (Map<String, Object>) entry.getValue()));
            } else {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public abstract String saveToString();

    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }
}
