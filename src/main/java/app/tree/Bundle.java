/*
 * Reads and writes a bundle stored as a zip archive. Opening extracts the archive into a temporary
 * directory, builds the manifest from it, parses a structure file whose handler fills the section
 * list, then loads each section from its own numbered file before the directory is deleted. Saving
 * goes the other way: a staging directory beside the destination is filled by the writers in a
 * fixed order, packed into the destination, and removed. Entry names read from an archive are
 * resolved against the extraction directory and rejected if they land outside it.
 */
package app.tree;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** The top-level entity: a manifest and a list of sections. */
public class Bundle {
    /**
     * Created empty by the public constructor or read from the extracted archive, and never
     * replaced afterwards.
     */
    private final Document2 manifest;
    /**
     * Filled during loading by the handler registered in loadFrom and by callers holding the list
     * from getSections; list order gives each section its file number.
     */
    private final List<Page> sections = new ArrayList<>();
    /**
     * Directory the bundle was extracted to or staged in; open and saveAs delete it once they
     * finish, so this can name a path that no longer exists.
     */
    private File root;

    public Bundle() {
        manifest = new Document2();
    }

    /**
     * Must complete while the extracted files still exist, because open deletes the directory as
     * soon as this returns; the manifest is built before loadFrom runs.
     */
    private Bundle(File dir) throws IOException, DetailedException {
        root = dir;
        File boundary = new File(root, units[2]);
        File manifestFile = new File(boundary, units[3]);
        manifest = new Document2(manifestFile);
        loadFrom(boundary);
    }

    /**
     * Two passes: the structure parse fills the section list first, then the loop walks whatever
     * sections that parse added and each reads its own data file.
     */
    private void loadFrom(File boundary) throws IOException, DetailedException {
        try {
            File structFile = new File(boundary, units[8]);
            ScriptParser parser = new ScriptParser();
            parser.addHandler(units[6], new CollectHandler(this));
            parser.parse(structFile);

            // Each section is read from its own numbered file in the section folder
            File sectionDir = new File(boundary, units[7]);
            for (int i = 0; i < sections.size(); i++) {
                Page section = sections.get(i);
                // Files are numbered from 1, so the section at index 2 reads the file numbered 3.
                File sectionFile = new File(sectionDir, units[5] + (1 + i) + units[0]);
                section.load(sectionFile);
            }
        } catch (ParseException2 e) {
            // A parse failure reaches callers only as a DetailedException; nothing from the
            // ParseException2 is passed on.
            throw new DetailedException();
        }
    }

    /** Open a bundle; returns null if the name does not end with the bundle suffix. */
    public static Bundle open(String path) throws IOException, DetailedException {
        // Checked before anything touches the disk, so a rejected path creates no temp directory.
        if (!path.endsWith(units[4])) return null;
        File dir = Files.createTempDirectory(null).toFile();
        dir.deleteOnExit();
        try {
            unzip(dir, path);
            return new Bundle(dir);
        } finally {
            // Runs whether unzip or loading succeeds or throws, so the extracted tree never
            // outlives this call; deleteOnExit above only covers the directory itself.
            deleteRecursively(dir);
        }
    }

    /**
     * Depth-first, because File.delete fails on a non-empty directory: children go before their
     * folder. A null argument ends the recursion, a plain file lists as null and is deleted
     * directly, and failed deletes are ignored.
     */
    private static void deleteRecursively(File f) {
        if (f == null) return;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteRecursively(c);
            }
        }
        f.delete();
    }

    /**
     * Both File overloads end in open(String), so the suffix check and its null result apply to
     * them too.
     */
    public static Bundle open(File path) throws IOException, DetailedException {
        return open(path.getAbsolutePath());
    }

    public static Bundle openFile(File file) throws IOException, DetailedException {
        return open(file);
    }

    public void saveAs(File file) throws IOException {
        // getParent is null for a bare file name; then both the staging directory and the
        // destination resolve against the working directory.
        String parent = file.getParent();
        try {
            String name = file.getName();
            // Either way name ends up as the staging directory name: a matching name has
            // units[4].length() characters cut off, otherwise the destination gains units[4] and
            // name stays as given.
            if (name.endsWith(units[1])) {
                name = name.substring(0, name.length() - units[4].length());
            } else {
                file = new File(parent, name + units[4]);
            }
            root = new File(parent, name);
            root.deleteOnExit();
            root.mkdirs();

            CountWriter.write(root, sections.size());

            StructureWriter.write(root);

            SectionWriter.write(root, sections);

            ReportWriter6.writeReport(root, this);

            // Pack into the destination file; the temp directory is removed afterwards
            zipDirectory(root, file);
        } finally {
            // Runs even if a writer or the zip step throws, so the staging directory is removed in
            // every case.
            deleteRecursively(root);
        }
    }

    /**
     * Each entry is copied in full before getNextEntry moves on; the per-entry output is closed
     * after every copy, and the archive stream is closed in finally with any close error
     * swallowed.
     */
    private static void unzip(File dir, String zipPath) throws IOException {
        byte[] buf = new byte[16768];
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(new File(zipPath))));
        ZipEntry ze;
        try {
            while ((ze = zin.getNextEntry()) != null) {
                String entryName = ze.getName();
                int slash = entryName.lastIndexOf('/');
                // slash > 0 skips names without a folder part and names whose only slash is the
                // first character; for a/b/c.txt the folder a/b is created first.
                if (slash > 0) {
                    String sub = entryName.substring(0, slash);
                    File subfile = resolveEntry(dir, sub);
                    subfile.mkdirs();
                }
                File outFile = resolveEntry(dir, ze.getName());
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outFile), buf.length);
                int n;
                while ((n = zin.read(buf)) >= 0) {
                    out.write(buf, 0, n);
                }
                out.flush();
                out.close();
            }
        } finally {
            try { zin.close(); } catch (Exception ignored) {}
        }
    }

    /**
     * Both paths are canonicalised, so .. segments and symbolic links are resolved before the
     * check. Path.startsWith compares whole name elements, so /tmp/x2/f is not taken as inside
     * /tmp/x.
     */
    private static File resolveEntry(File dir, String name) throws IOException {
        File base = dir.getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        if (!target.toPath().startsWith(base.toPath())) {
            throw new IOException("Entry outside target directory: " + name);
        }
        return target;
    }

    private void zipDirectory(File directory, File destination) throws IOException {
        // A null prefix makes top-level files archive under their bare names, with no entry for
        // the root folder itself.
        final ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(destination)));
        writeDirectory(zos, directory, null);
        zos.flush();
        zos.close();
    }

    /**
     * Only files become entries; directories are recursed into under the accumulated name, so an
     * empty folder leaves nothing in the archive. A null listing, as for an unreadable directory,
     * is skipped.
     */
    private static void writeDirectory(ZipOutputStream zos, File dir, String directoryName) throws IOException {
        byte[] buf = new byte[16768];
        File[] contents = dir.listFiles();
        if (contents == null) return;
        for (File file : contents) {
            String entryName;
            if (directoryName == null) {
                entryName = file.getName();
            } else {
                entryName = directoryName + "" + file.getName();
            }
            if (file.isDirectory()) {
                writeDirectory(zos, file, entryName);
            } else {
                FileInputStream fis = new FileInputStream(file);
                BufferedInputStream bis = new BufferedInputStream(fis);
                ZipEntry entry = new ZipEntry(entryName);
                zos.putNextEntry(entry);
                int n;
                while ((n = bis.read(buf)) >= 0) {
                    zos.write(buf, 0, n);
                }
                bis.close();
                zos.closeEntry();
            }
        }
    }

    public Document2 getManifest() {
        return manifest;
    }

    /**
     * Returns the live list, not a copy; SectionBuilder appends new sections to it directly.
     */
    public List<Page> getSections() {
        return sections;
    }


    /** The bundle's shared texts, for the handler that reads its sheet list. */
    static Document2 manifestOf(Bundle bundle) {
        // Same object getManifest returns, reachable here without an instance method call.
        return bundle.manifest;
    }

    /** The bundle's sheets, which the handler reading its sheet list fills. */
    static List<Page> sectionsOf(Bundle bundle) {
        return bundle.sections;
    }

    /**
     * Fixed indices into this table supply the folder and file names, suffixes and parser handler
     * key used above.
     */
    private static final String[] units;

    static {
        String[] values = new String[9];
        int counter = 0;
        String data = "";
        int dataLength = data.length();
        int chunkSize = 4;
        int start = -1;
        int key = 8;
        boolean secondPart = false;
        while (true) {
            start++;
            char[] chars = data.substring(start, start + chunkSize).toCharArray();
            // Each character is masked with the part's key and a seven-step pattern
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0: mask = 124; break;
                    case 1: mask = 73; break;
                    case 2: mask = 49; break;
                    case 3: mask = 62; break;
                    case 4: mask = 16; break;
                    case 5: mask = 55; break;
                    default: mask = 30; break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            values[counter++] = new String(chars).intern();
            start += chunkSize;
            if (start < dataLength) {
                chunkSize = data.charAt(start);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkSize = 10;
            start = -1;
            key = 79;
            secondPart = true;
        }
        units = values;
    }

}
