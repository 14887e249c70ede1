/*
 * Build helper (not part of the app). Maven runs it in generate-sources with the JDK's single-file
 * launcher: java build/PrepareAndroid.java <basedir> <framework-res.apk>
 *
 * - unpacks each AAR's classes.jar and libs/*.jar into target/classes (test AARs into
 *   target/test-aar-classes), and its res/ into target/aar-res, rewritten so that aapt v1 reads it;
 * - runs aapt over src/main/res and the AARs' res: R for obvivia.com.app (and com.base.common) and
 *   target/resources.ap_ for Robolectric;
 * - writes an R class for each AAR package from its R.txt with the ids aapt gave.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class PrepareAndroid {
    /**
     * Set once at the start of main and then read by the helpers; target is always base/target.
     */
    static Path base, target;

    /**
     * args[0] is the project base directory and args[1] is the framework apk given to aapt's -I.
     * The steps run in this order: unpack the jars, stop if the resources are up to date,
     * otherwise unpack and rewrite the AAR res, run aapt, write the library R classes, and touch
     * the stamp.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = base.resolve("target");
        Path stamp = target.resolve("android.stamp");
        Path apk = target.resolve("resources.ap_");
        // The latest modification time of anything that shapes the resources. The build directory
        // is included, so editing this helper forces a rerun.
        long newest = newest(base.resolve("src/main/res"), base.resolve("src/main/AndroidManifest.xml"),
                base.resolve("pom.xml"), base.resolve("build"));
        Files.createDirectories(target.resolve("classes"));
        List<Path> aars = list(target.resolve("aars"));
        // Jars are unpacked on every run, before the up-to-date check, so target/classes is filled
        // even when aapt is skipped.
        for (Path aar : aars) unzipJars(aar, target.resolve("classes"));
        for (Path aar : list(target.resolve("test-aars"))) unzipJars(aar, target.resolve("test-aar-classes"));
        // The rest is skipped only when the stamp and the resource package both exist and the
        // stamp is at least as new as every input. A failed aapt run writes no stamp, so the next
        // build tries again.
        if (Files.exists(stamp) && Files.exists(apk) && Files.getLastModifiedTime(stamp).toMillis() >= newest) {
            return;
        }
        // Support library first (its layouts and theme win), then the others, androidx last.
        aars.sort(Comparator.comparingInt((Path p) -> rank(p.getFileName().toString()))
                .thenComparing(p -> p.getFileName().toString()));
        Path resRoot = target.resolve("aar-res");
        // Starting from an empty tree keeps the res of removed AARs, and files an AAR no longer
        // has, out of the rewrite and out of aapt.
        deleteTree(resRoot);
        // Attrs defined by AARs earlier in the sorted order. rewriteValues fills it and it is
        // carried on to every later AAR.
        Set<String> definedAttrs = new HashSet<>();
        List<String> resDirs = new ArrayList<>();
        // Insertion-ordered, and putIfAbsent keeps the first AAR in sorted order for each package,
        // so a later AAR with the same package adds no second R.
        Map<String, Path> packageRtxt = new LinkedHashMap<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = resRoot.resolve(name);
            String pkg = unzipRes(aar, dir);
            Path res = dir.resolve("res");
            // An AAR with no package in its manifest, or with a missing or empty R.txt, gets no
            // generated R.
            if (pkg != null && Files.exists(dir.resolve("R.txt")) && Files.size(dir.resolve("R.txt")) > 0) {
                packageRtxt.putIfAbsent(pkg, dir.resolve("R.txt"));
            }
            // Only non-empty res directories are rewritten and passed to aapt.
            if (Files.isDirectory(res) && list(res).size() > 0) {
                rewriteValues(res, definedAttrs);
                resDirs.add(res.toString());
            }
        }
        Path gen = target.resolve("generated-sources/r");
        // Cleared so that R classes of packages no longer present disappear.
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(target.resolve("android"));
        // -m creates package directories under -J, --auto-add-overlay lets later -S directories
        // add resources and not only override them, and --extra-packages makes aapt write the same
        // R for com.base.common. The app's res comes first, then the AAR directories in sorted
        // order.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-J", gen.toString(), "-F", apk.toString(),
                "--output-text-symbols", target.resolve("android").toString(),
                "--extra-packages", "com.base.common", "-S", base.resolve("src/main/res").toString()));
        for (String d : resDirs) {
            cmd.add("-S");
            cmd.add(d);
        }
        // inheritIO sends aapt's output to the console of the calling build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Needs the R.txt that aapt has just written through --output-text-symbols.
        writeLibraryR(target.resolve("android/R.txt"), packageRtxt, gen);
        // Written last and empty; only its modification time is ever read.
        Files.write(stamp, new byte[0]);
    }

    /**
     * A name starting com.android.support. ranks 0, one starting androidx. ranks 2, and any other
     * ranks 1; the sort in main breaks ties by file name.
     */
    static int rank(String name) {
        if (name.startsWith("com.android.support.")) return 0;
        if (name.startsWith("androidx.")) return 2;
        return 1;
    }

    /**
     * Walks each path recursively, directories included. Paths that don't exist are skipped, and 0
     * is returned when none exist.
     */
    static long newest(Path... paths) throws IOException {
        long max = 0;
        for (Path path : paths) {
            if (!Files.exists(path)) continue;
            try (Stream<Path> s = Files.walk(path)) {
                for (Path f : (Iterable<Path>) s::iterator) max = Math.max(max, Files.getLastModifiedTime(f).toMillis());
            }
        }
        return max;
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing directory gives an empty, sortable list. Entries come sorted by path, so the
        // AAR order and the rewrite order are the same on every run.
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().collect(Collectors.toList());
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts every entry before its parent, so each directory is already
            // empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    /** Unzips classes.jar and libs/*.jar of an AAR into out. */
    static void unzipJars(Path aar, Path out) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                // Only classes.jar and jars under libs/ are read; the AAR's other entries are left
                // alone.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // The inner jar is read as a stream straight from the outer zip, without being
                    // written to disk first.
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                        ZipEntry c;
                        while ((c = in.getNextEntry()) != null) {
                            // Jar manifests and signature files are skipped, so those of different
                            // jars don't overwrite one another in the output.
                            if (c.isDirectory() || c.getName().startsWith("META-INF/")) continue;
                            Path f = out.resolve(c.getName());
                            Files.createDirectories(f.getParent());
                            // Files.copy reads only up to the end of the current entry. A file
                            // that already exists is replaced, so the last jar read wins.
                            Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }

    /** Unzips res/, R.txt and the manifest of an AAR into dir; returns the AAR's package. */
    static String unzipRes(Path aar, Path dir) throws IOException {
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Paths inside the AAR are kept, giving dir/res/... and dir/R.txt.
                if (n.startsWith("res/") || n.equals("R.txt")) {
                    Path f = dir.resolve(n);
                    Files.createDirectories(f.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
                    }
                } else if (n.equals("AndroidManifest.xml")) {
                    try (InputStream in = zip.getInputStream(e)) {
                        // The manifest is read as text and the first package attribute found is
                        // taken; without one the result stays null.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                                .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        if (m.find()) pkg = m.group(1);
                    }
                }
            }
        }
        return pkg;
    }

    /**
     * Groups 1 and 3 are the attributes around name, group 2 is the name, and group 5 is the body
     * of an attr that is not self-closing. DOTALL lets a body span lines, and the lazy quantifiers
     * stop at the first closing tag.
     */
    static final Pattern ATTR = Pattern.compile(
            "<attr\\s+([^>]*?)name=\"([^\"]+)\"([^>]*?)(/>|>(.*?)</attr>)", Pattern.DOTALL);
    /**
     * Matches each declare-styleable block, up to its first closing tag.
     */
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable[^>]*>(.*?)</declare-styleable>", Pattern.DOTALL);

    /**
     * aapt v1 reads no {@code <id name=.../>}; and an attr that an earlier AAR defined is turned into
     * a reference (in a declare-styleable) or dropped (at the top), so formats don't clash.
     */
    static void rewriteValues(Path res, Set<String> definedAttrs) throws IOException {
        // Attrs this AAR defines. They join definedAttrs only after all of its files are done, so
        // a name defined twice within one AAR is left as it is.
        Set<String> definedHere = new HashSet<>();
        for (Path dir : list(res)) {
            if (!dir.getFileName().toString().startsWith("values")) continue;
            for (Path f : list(dir)) {
                String s = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                // For example, <id name="x"/> becomes <item type="id" name="x"/>.
                String t = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                StringBuilder out = new StringBuilder();
                Matcher sm = STYLEABLE.matcher(t);
                int last = 0;
                while (sm.find()) {
                    // Text between styleable blocks goes through topLevel and each block is
                    // handled below; the pieces are appended in their original order to rebuild
                    // the file.
                    out.append(topLevel(t.substring(last, sm.start()), definedAttrs, definedHere));
                    String block = sm.group();
                    Matcher am = ATTR.matcher(block);
                    StringBuffer b = new StringBuffer();
                    while (am.find()) {
                        boolean def = isDefinition(am);
                        String rep = am.group();
                        // Suppose an earlier AAR defined <attr name="x" format="color"/>. A later
                        // <attr name="x" format="color"/> inside a styleable then becomes <attr
                        // name="x"/>, a reference to the earlier definition.
                        if (def && definedAttrs.contains(am.group(2))) rep = "<attr name=\"" + am.group(2) + "\"/>";
                        else if (def) definedHere.add(am.group(2));
                        // quoteReplacement stops a $ or \ in the XML from being read as a group
                        // reference.
                        am.appendReplacement(b, Matcher.quoteReplacement(rep));
                    }
                    am.appendTail(b);
                    out.append(b);
                    last = sm.end();
                }
                out.append(topLevel(t.substring(last), definedAttrs, definedHere));
                String r = out.toString();
                // The file is written back only when something changed.
                if (!r.equals(s)) Files.write(f, r.getBytes(StandardCharsets.UTF_8));
            }
        }
        definedAttrs.addAll(definedHere);
    }

    static String topLevel(String part, Set<String> definedAttrs, Set<String> definedHere) {
        Matcher am = ATTR.matcher(part);
        StringBuffer b = new StringBuffer();
        while (am.find()) {
            String rep = am.group();
            // Any top-level attr whose name an earlier AAR defined is removed, whether it is a
            // reference or a definition.
            if (definedAttrs.contains(am.group(2))) rep = "";
            else if (isDefinition(am)) definedHere.add(am.group(2));
            am.appendReplacement(b, Matcher.quoteReplacement(rep));
        }
        am.appendTail(b);
        return b.toString();
    }

    static boolean isDefinition(Matcher am) {
        // A definition has a format attribute or a body with child elements such as enum or flag.
        // <attr name="x"/>, or a body of plain text, counts as a reference.
        return (am.group(1) + am.group(3)).contains("format=") || (am.group(5) != null && am.group(5).contains("<"));
    }

    /** Writes R for each AAR package, with the symbols of its R.txt and the ids of the app's R.txt. */
    static void writeLibraryR(Path appRtxt, Map<String, Path> packages, Path gen) throws IOException {
        // Maps "class name", for example "id foo", to the value aapt gave it. The lines have the
        // form "int|int[] class name value".
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(appRtxt)) {
            String[] parts = line.split(" ", 4);
            // Each line splits into at most four fields, so an int[] value containing spaces stays
            // whole in the fourth.
            if (parts.length == 4) ids.put(parts[1] + " " + parts[2], parts[3]);
        }
        for (Map.Entry<String, Path> e : packages.entrySet()) {
            String pkg = e.getKey();
            // aapt has already written R for these two packages.
            if (pkg.equals("obvivia.com.app") || pkg.equals("com.base.common")) continue;
            // The TreeMap writes the nested classes in name order.
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(e.getValue())) {
                String[] parts = line.split(" ", 4);
                if (parts.length < 3) continue;
                String value = ids.get(parts[1] + " " + parts[2]);
                // Symbols in the library's R.txt that aapt gave no value are left out of its R.
                if (value == null) continue;
                // An int[] value keeps its braces, which gives new int[] { ... }.
                String javaType = parts[0].equals("int[]") ? "int[]" : "int";
                types.computeIfAbsent(parts[1], k -> new StringBuilder())
                        .append("    public static final ").append(javaType).append(' ').append(parts[2])
                        .append(" = ").append(javaType.equals("int[]") ? "new int[] " + value : value).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
                src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            }
            src.append("}\n");
            // Written next to aapt's output, in the directory that matches the package.
            Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.write(f, src.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
