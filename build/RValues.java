/*
 * Reads a generated R.java and a res folder, then writes ids.xml and public.xml into
 * out-dir/values. main works in three passes: it parses R.java into a type → name → hex value map
 * kept in source order, then collects a set of "type/name" keys for resources found in the res
 * folders and values files, and finally emits the XML. Each id entry goes into both files. Entries
 * of other types go into public.xml only when their key is in the present set.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: keeps the ids of the first commit's R.java. Reads R.java and writes, into a values folder
 * that aapt reads as a second -S, ids.xml (every id of R.java) and public.xml (every R.java entry whose
 * resource exists in the res folder, with its R.java value).
 * Usage: java build/RValues.java R.java res-dir out-dir
 */
public class RValues {
    public static void main(String[] args) throws IOException {
        // Arguments are positional and all three are required: R.java path, res folder, output
        // folder.
        String r = Files.readString(Path.of(args[0]), StandardCharsets.UTF_8);
        Path res = Path.of(args[1]);
        Path out = Path.of(args[2], "values");
        Files.createDirectories(out);

        // LinkedHashMap keeps the type and field order of R.java, so both XML files list entries
        // in the same order as the source.
        Map<String, Map<String, String>> entries = new LinkedHashMap<>();
        String type = null;
        // The outer "class R {" line also matches this pattern, so the check below skips it;
        // otherwise R would become a type and swallow no fields.
        Pattern cls = Pattern.compile("class (\\w+) \\{");
        // Only plain int fields written without spaces around '=' match; for example "int
        // app_name=0x7f0a0001;" gives name app_name and value 0x7f0a0001. int[] styleable arrays
        // never match, because "int[]" is not "int " followed by a word.
        Pattern field = Pattern.compile("int (\\w+)=(0x[0-9a-fA-F]+);");
        for (String line : r.split("\n")) {
            Matcher c = cls.matcher(line);
            if (c.find() && !line.contains("class R ")) {
                type = c.group(1);
                // Fields seen before the first inner class are dropped because type is still null;
                // a repeated class name replaces the earlier map.
                entries.put(type, new LinkedHashMap<>());
                continue;
            }
            Matcher f = field.matcher(line);
            if (f.find() && type != null) {
                entries.get(type).put(f.group(1), f.group(2));
            }
        }

        Set<String> present = new HashSet<>();
        Pattern valueName = Pattern.compile("<(string|color|dimen|style|bool|integer|string-array|integer-array|array|drawable|declare-styleable)\\s+name=\"([\\w.]+)\"");
        try (Stream<Path> folders = Files.list(res)) {
            for (Path folder : (Iterable<Path>) folders::iterator) {
                // The resource type is the folder name up to the first '-': drawable-hdpi gives
                // drawable, and values-zh gives values.
                String kind = folder.getFileName().toString().split("-")[0];
                try (Stream<Path> files = Files.list(folder)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String name = file.getFileName().toString();
                        if (kind.equals("values")) {
                            Matcher m = valueName.matcher(Files.readString(file, StandardCharsets.UTF_8));
                            while (m.find()) {
                                // string-array, integer-array and array all collapse to "array",
                                // the single class R.java uses for them.
                                String t = m.group(1).endsWith("array") ? "array" : m.group(1);
                                // Dots in value names become underscores to match R.java field
                                // names; for example style Theme.App becomes style/Theme_App.
                                present.add(t + "/" + m.group(2).replace('.', '_'));
                            }
                        } else {
                            // File resources are keyed by the name up to the first dot, so
                            // icon.9.png in drawable-xhdpi gives drawable/icon.
                            present.add(kind + "/" + name.substring(0, name.indexOf('.')));
                        }
                    }
                }
            }
        }

        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Map<String, String>> t : entries.entrySet()) {
            for (Map.Entry<String, String> e : t.getValue().entrySet()) {
                boolean isId = t.getKey().equals("id");
                if (isId) {
                    ids.append("    <item type=\"id\" name=\"").append(e.getKey()).append("\"/>\n");
                }
                // Ids skip the present check, because ids.xml from this same run declares every
                // one of them.
                if (isId || present.contains(t.getKey() + "/" + e.getKey())) {
                    pub.append("    <public type=\"").append(t.getKey()).append("\" name=\"").append(e.getKey())
                       .append("\" id=\"").append(e.getValue()).append("\"/>\n");
                }
            }
        }
        // Each builder is closed with the root end tag only here, after every entry has been
        // appended.
        Files.writeString(out.resolve("ids.xml"), ids.append("</resources>\n"), StandardCharsets.UTF_8);
        Files.writeString(out.resolve("public.xml"), pub.append("</resources>\n"), StandardCharsets.UTF_8);
    }
}
