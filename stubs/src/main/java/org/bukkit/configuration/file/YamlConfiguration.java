// Stand-in for the Bukkit API's YAML configuration: dotted paths into nested sections, bundled defaults behind.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    private final Map<String, Object> values;
    private final Map<String, Object> defaults;

    public YamlConfiguration(Reader values, Reader defaults) {
        this.values = read(values);
        this.defaults = read(defaults);
    }

    private static Map<String, Object> read(Reader in) {
        Map<String, Object> map = in == null ? null : new Yaml().load(in);
        return map == null ? new LinkedHashMap<>() : map;
    }

    private Object get(String path) {
        Object value = values;
        Object fallback = defaults;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
            fallback = fallback instanceof Map ? ((Map<?, ?>) fallback).get(key) : null;
        }
        return value != null ? value : fallback;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : String.valueOf(value);
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> entries) {
            entries.forEach(entry -> list.add(String.valueOf(entry)));
        }
        return list;
    }

    /**
     * A value that is not a boolean gives false here, whereas Bukkit falls back to the boolean
     * default.
     */
    public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

    /** Sets a top-level key, as the plug-in does, keeping the very object given: a list changed later is saved changed. */
    public void set(String path, Object value) { values.put(path, value); }

    /**
     * Bukkit's save first creates missing parent folders, but this one fails when the data folder
     * does not exist.
     */
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml(options).dump(values, out);
        }
    }
}
