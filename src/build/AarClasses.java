import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * Build helper (run with the JDK source launcher: java AarClasses.java AAR_DIR OUT_DIR).
 * Extracts the classes.jar content of every *.aar in AAR_DIR into OUT_DIR, because Maven never puts
 * an .aar (androidx.test:monitor, espresso-idling-resource, pulled in by Robolectric) on a classpath.
 */
public class AarClasses {
  /**
   * AAR_DIR is args[0] and OUT_DIR is args[1]. Missing arguments throw before anything is read.
   */
  public static void main(String[] args) throws IOException {
    Path out = Paths.get(args[1]);
    // Only names ending in .aar are read. Other files in AAR_DIR are ignored.
    try (DirectoryStream<Path> aars = Files.newDirectoryStream(Paths.get(args[0]), "*.aar")) {
      for (Path aar : aars) {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
          ZipEntry classesJar = zip.getEntry("classes.jar");
          // An aar without classes.jar is skipped and gets no log line.
          if (classesJar == null) continue;
          try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(classesJar))) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
              Path p = out.resolve(e.getName()).normalize();
              // Normalizing before the check makes an entry such as "../x" abort the whole run
              // instead of writing outside OUT_DIR.
              if (!p.startsWith(out)) throw new IOException("bad entry " + e.getName());
              if (e.isDirectory()) { Files.createDirectories(p); continue; }
              Files.createDirectories(p.getParent());
              // A class found in two aars keeps whichever copy is read last, and directory order
              // is unspecified.
              Files.copy(jar, p, StandardCopyOption.REPLACE_EXISTING);
            }
          }
        }
        System.out.println("[aar] " + aar.getFileName() + " -> " + out);
      }
    }
  }
}
