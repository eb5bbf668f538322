import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper: java UnpackAars.java AARS_ROOT EXTRACT_ROOT CLASSES_DIR TEST_CLASSES_DIR
 * Unpacks each AAR copied by maven-dependency-plugin and pours its classes into the class path.
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path aarsRoot = Paths.get(args[0]), extractRoot = Paths.get(args[1]);
        Path classesDir = Paths.get(args[2]), testClassesDir = Paths.get(args[3]);
        if (!Files.isDirectory(aarsRoot)) return;
        try (DirectoryStream<Path> scopes = Files.newDirectoryStream(aarsRoot)) {
            for (Path scopeDir : scopes) {
                Path target = scopeDir.getFileName().toString().equals("test") ? testClassesDir : classesDir;
                try (DirectoryStream<Path> aars = Files.newDirectoryStream(scopeDir, "*.aar")) {
                    for (Path aar : aars) {
                        Path dest = extractRoot.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
                        Path stamp = dest.resolve(".unpacked");
                        if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                            deleteTree(dest);
                            unzip(aar, dest, false);
                            Files.createFile(stamp);
                        }
                        List<Path> jars = new ArrayList<>();
                        if (Files.exists(dest.resolve("classes.jar"))) jars.add(dest.resolve("classes.jar"));
                        if (Files.isDirectory(dest.resolve("libs"))) {
                            try (Stream<Path> libs = Files.list(dest.resolve("libs"))) {
                                libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                            }
                        }
                        for (Path jar : jars) unzip(jar, target, true);
                    }
                }
            }
        }
    }

    static void unzip(Path zip, Path dest, boolean skipMetaInf) throws IOException {
        Files.createDirectories(dest);
        try (InputStream in = Files.newInputStream(zip); ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (skipMetaInf && e.getName().startsWith("META-INF/")) continue;
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) throw new IOException("zip entry outside target: " + e.getName());
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
