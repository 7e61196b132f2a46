/*
 * Builds one set of input-to-output jar mappings, one for each entry under support/, then hands
 * the whole set to a single Jetifier processor built from its default config, so every jar is
 * rewritten in one transform call.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Rewrites the android.support references (rxbinding2, Play services) of every jar under {@code <aar dir>/support/<name>/} into {@code <aar dir>/<name>/}. */
public class Jetify {
    public static void main(String[] args) throws Exception {
        File aarDir = new File(args[0]);
        Set<FileMapping> mappings = new HashSet<>();
        File[] libraries = new File(aarDir, "support").listFiles();
        // With no support/ directory, listFiles gives null, so the tool exits without doing
        // anything.
        if (libraries == null) return;
        for (File library : libraries) {
            File target = new File(aarDir, library.getName());
            target.mkdirs();
            mappings.add(new FileMapping(new File(library, "classes.jar"), new File(target, "classes.jar")));
        }
        Processor processor = Processor.Companion.createProcessor(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, null, null);
        processor.transform(mappings, true);
    }
}
