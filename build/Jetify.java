// Rewrites an AAR built on the old android.support libraries to their androidx names (as the Android
// Gradle plugin's jetifier does), so that it links with the androidx classes and resources of this build.
// Run by build/prepare.sh with the jetifier-processor jars on the class path: java Jetify.java in.aar out.aar
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Set;

public class Jetify {
    @SuppressWarnings("deprecation")
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        processor.transform(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), false);
    }
}
