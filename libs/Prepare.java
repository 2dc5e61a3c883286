/*
 * Turns a class path full of AARs into plain directories that a build without the Android Gradle
 * plugin can compile against. main reads the class path file and returns early when the done
 * marker holds the same text. Otherwise it takes the AARs in sorted order, runs the named ones
 * through the Jetifier, and sends each zip entry to a destination chosen by its path prefix. unjar
 * and copy do the writing, and both overwrite files that are already there. The package list and
 * the marker are written only after every AAR has been processed, so a run that fails part-way
 * repeats in full next time.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Unpacks the AARs on the class path for a build without the Android Gradle plugin:
 * jetifies the ones named, merges every classes.jar into target/classes, copies each res/ to
 * target/aar-res/NAME/res and every assets/ into target/aar-assets, and lists the R packages of the
 * AARs that have resources in target/aar-packages.txt.
 * Args: target dir, comma list of AARs (artifactId-version) to jetify, file holding the AARs' class path.
 */
public class Prepare {
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        // An empty second argument gives a set holding only the empty string, which matches no AAR
        // name, so nothing is jetified.
        Set<String> jetify = new HashSet<>(Arrays.asList(args[1].split(",")));
        Path classes = target.resolve("classes"), res = target.resolve("aar-res"), assets = target.resolve("aar-assets");
        Path stamp = target.resolve("aar-packages.txt");
        // unpacked already from the same AARs: nothing to do (other builds may be reading them)
        String listed = Files.readString(Paths.get(args[2]));
        Path done = target.resolve("aars.done");
        // Both files must exist, and the marker must equal the class path text exactly, untrimmed,
        // so any change to that text, even in whitespace, reruns everything.
        if (Files.exists(stamp) && Files.exists(done) && Files.readString(done).equals(listed)) return;
        List<String> aars = new ArrayList<>();
        // Jars and directories on the class path are skipped; trim drops a trailing newline so
        // that the last entry still ends in .aar.
        for (String e : listed.trim().split(File.pathSeparator)) if (e.endsWith(".aar")) aars.add(e);
        // Sorting fixes the merge order, and so which AAR wins when two write the same path, since
        // later copies replace earlier ones. It also fixes the order of lines in the package list,
        // whatever the class path order.
        Collections.sort(aars);
        List<String> packages = new ArrayList<>();
        for (String aar : aars) {
            File file = new File(aar);
            // For example core-1.6.0.aar gives core-1.6.0, which is the key matched against the
            // jetify list and the directory name under aar-res.
            String name = file.getName().replaceAll("\\.aar$", "");
            if (jetify.contains(name)) {
                // The jetified copy keeps the file name under target/jetified and replaces the
                // original for the rest of this AAR's handling.
                File out = target.resolve("jetified").resolve(file.getName()).toFile();
                out.getParentFile().mkdirs();
                // A new processor is built for each jetified AAR from the Jetifier's default
                // config.
                Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                        false, false, true, false, false, null);
                p.transform2(Collections.singleton(new FileMapping(file, out)), true, false);
                file = out;
            }
            try (ZipFile zip = new ZipFile(file)) {
                boolean hasRes = false;
                String pkg = null;
                for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                    ZipEntry z = en.nextElement();
                    if (z.isDirectory()) continue;
                    String n = z.getName();
                    // Only the top-level classes.jar is merged; jars elsewhere in the AAR, such as
                    // under libs/, match no branch and are ignored.
                    if (n.equals("classes.jar")) {
                        unjar(zip.getInputStream(z), classes);
                    } else if (n.startsWith("res/")) {
                        hasRes = true;
                        // This matches every values directory, qualified ones like values-v21
                        // included.
                        if (n.startsWith("res/values")) {
                            // aapt v1 knows ids only as <item type="id">
                            String x = new String(zip.getInputStream(z).readAllBytes(), "UTF-8")
                                    .replaceAll("<id name=", "<item type=\"id\" name=")
                                    .replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
                            // The entry name keeps its res/ prefix, so the file lands in
                            // aar-res/NAME/res/...; the rewritten text is encoded back as UTF-8.
                            copy(new ByteArrayInputStream(x.getBytes("UTF-8")), res.resolve(name).resolve(n));
                        } else if (n.endsWith(".xml")) {
                            // android:lStar (API 31) is unknown to the API 29 framework aapt links against
                            String x = new String(zip.getInputStream(z).readAllBytes(), "UTF-8")
                                    .replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
                            // Non-XML resources, such as images, fall to the plain byte copy
                            // below.
                            copy(new ByteArrayInputStream(x.getBytes("UTF-8")), res.resolve(name).resolve(n));
                        } else copy(zip.getInputStream(z), res.resolve(name).resolve(n));
                    } else if (n.startsWith("assets/")) {
                        // All AARs share one assets directory with the assets/ prefix removed, so
                        // a same-named asset from a later AAR in sorted order overwrites an
                        // earlier one.
                        copy(zip.getInputStream(z), assets.resolve(n.substring("assets/".length())));
                    } else if (n.equals("AndroidManifest.xml")) {
                        String m = new String(zip.getInputStream(z).readAllBytes(), "UTF-8");
                        // A regex takes the first package attribute found anywhere in the manifest
                        // text; no XML parsing is done.
                        Matcher mm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                        if (mm.find()) pkg = mm.group(1);
                    }
                }
                // Lines read like core-1.6.0=androidx.core, with =nores appended when the AAR has
                // no res/ files; an AAR whose manifest has no package gets no line.
                if (pkg != null && hasRes) packages.add(name + "=" + pkg);
                else if (pkg != null) packages.add(name + "=" + pkg + "=nores");
            }
        }
        Files.write(stamp, packages);
        // The marker is written last, after the package list, so it exists only for a finished
        // run.
        Files.writeString(done, listed);
    }

    /**
     * Extracts only .class entries outside META-INF, keeping their package paths; other resources
     * inside the jar are dropped. Closing the ZipInputStream also closes the stream it wraps.
     */
    static void unjar(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry z; (z = zin.getNextEntry()) != null; ) {
                if (z.isDirectory() || !z.getName().endsWith(".class") || z.getName().startsWith("META-INF/")) continue;
                Path p = dir.resolve(z.getName());
                Files.createDirectories(p.getParent());
                // Files.copy reads from the ZipInputStream only up to the end of the current
                // entry.
                Files.copy(zin, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * try (in) closes the caller's stream whether or not the copy succeeds, so callers pass
     * freshly opened streams and never reuse them.
     */
    static void copy(InputStream in, Path p) throws IOException {
        Files.createDirectories(p.getParent());
        try (in) { Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING); }
    }
}
