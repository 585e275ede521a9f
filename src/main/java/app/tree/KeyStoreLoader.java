package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;

class KeyStoreLoader {
    public final File baseFile;
    public DocumentViewer viewer;
    private int flags;
    private final Node config;
    private final File outputDirectory;
    private String connectionTarget;
    private String connectionType;
    private File dataDirectory;
    private static final String[] STRINGS;
    
    KeyStoreLoader(final String s, final GraphicsConfiguration graphicsConfiguration) throws IOException, CodedException, SQLException, ParseException2 {
        final String[] lastSearchItem = ExtendedStyleProvider.getStrings();
        this.viewer = null;
        final String property = System.getProperty(KeyStoreLoader.STRINGS[27], KeyStoreLoader.STRINGS[37]);
        Log.logFormatted(LogLevel.INFO, KeyStoreLoader.STRINGS[45], property, System.currentTimeMillis());
        Node load;
        if (s.equalsIgnoreCase(KeyStoreLoader.STRINGS[47])) {
            load = DataLoader.load(null);
            if (lastSearchItem == null) {
                Strings.applyFlags(new int[5]);
                load = ModelLoader.load(s);
            }
        }
        else {
            load = ModelLoader.load(s);
        }
        this.config = load.findElementByName(KeyStoreLoader.STRINGS[29]);
        try {
            if (this.config == null) {
                throw new DetailedException(KeyStoreLoader.STRINGS[41]);
            }
        }
        catch (DetailedException ex) {
            throw passThrough(ex);
        }
        final Node baseElement = this.config.findElementByName(KeyStoreLoader.STRINGS[46]);
        try {
            if (baseElement == null) {
                throw new DetailedException(KeyStoreLoader.STRINGS[23]);
            }
        }
        catch (DetailedException ex2) {
            throw passThrough(ex2);
        }
        final String basePath = baseElement.getNodeName();
        this.baseFile = new File(basePath);
        Log.logAndRefreshMenu(LogLevel.INFO, KeyStoreLoader.STRINGS[39] + this.baseFile.getPath());
        if (!this.baseFile.exists() || !this.baseFile.canRead()) {
            throw new ExportException(basePath);
        }
        Strings.initialize(this.baseFile, graphicsConfiguration);
        final Node configElement = this.config.findElementByName(KeyStoreLoader.STRINGS[18]);
        try {
            if (configElement == null) {
                throw new DetailedException(KeyStoreLoader.STRINGS[6]);
            }
        }
        catch (DetailedException ex3) {
            throw passThrough(ex3);
        }
        final String configPath = configElement.getNodeName();
        Log.logAndRefreshMenu(LogLevel.INFO, KeyStoreLoader.STRINGS[3] + configPath);
        final File configFile = new File(configPath);
        if (!configFile.exists() || !configFile.canRead()) {
            throw new ExportException(configPath);
        }
        ConfigReader.load(configPath);
        final int accessMode = this.config.getBoolean(KeyStoreLoader.STRINGS[42]) ? 2 : 1;
        // Feature bits: 64 and 128, checked per edition
        boolean checkAlternate = true;
        if (AppEdition.isStandardMode()) {
            this.flags += (ConfigReader.hasStandardFeature(VersionCheck.getFirstPart()) ? 64 : 0);
            this.flags += (ConfigReader.hasStandardExtra(VersionCheck.getFirstPart()) ? 128 : 0);
            checkAlternate = lastSearchItem == null;
        }
        if (checkAlternate) {
            this.flags += (ConfigReader.hasAlternateFeature(VersionCheck.getFirstPart()) ? 64 : 0);
            this.flags += (ConfigReader.hasAlternateExtra(VersionCheck.getFirstPart()) ? 128 : 0);
        }
        final int currentFlags = this.flags;
        this.flags = currentFlags * ((ConfigReader.isLoaded() && ConfigReader.isValid() && ConfigReader.getValue(KeyStoreLoader.STRINGS[10]).equals(KeyStoreLoader.STRINGS[44])) ? 1 : 0);
        if (this.flags == 0) {
            Log.logAndRefreshMenu(LogLevel.ERROR, Strings.convertCase(KeyStoreLoader.STRINGS[24], TextStyle2.Upper));
            throw new ActionException();
        }
        AppEdition.setLicensed(true);
        final String outputPath = this.config.getAttribute(KeyStoreLoader.STRINGS[43], "");
        this.outputDirectory = new File(outputPath);
        Log.logAndRefreshMenu(LogLevel.INFO, KeyStoreLoader.STRINGS[31] + this.outputDirectory.getPath());
        if (!this.outputDirectory.exists() || !this.outputDirectory.isDirectory() || !this.outputDirectory.canWrite()) {
            throw new ExportException(outputPath);
        }
        this.dataDirectory = Strings.getDefaultDirectory();
        if (this.config.hasAttr(KeyStoreLoader.STRINGS[36])) {
            final String dataPath = this.config.getAttribute(KeyStoreLoader.STRINGS[48], "");
            this.dataDirectory = new File(dataPath);
            if (!this.dataDirectory.exists() || !this.dataDirectory.isDirectory() || !this.dataDirectory.canRead()) {
                throw new ExportException(dataPath);
            }
        }
        Log.logAndRefreshMenu(LogLevel.INFO, KeyStoreLoader.STRINGS[2] + this.dataDirectory.getPath());
        final Node logElement = this.config.findElementByName(KeyStoreLoader.STRINGS[12]);
        if (logElement != null) {
            final String logPath = logElement.getNodeName();
            final File logFile = this.resolveFile(this.outputDirectory, logPath);
            Log.logAndRefreshMenu(LogLevel.INFO, KeyStoreLoader.STRINGS[9] + logFile.getPath());
            Log.setLogFile(logFile);
        }
        Log.logFormatted(LogLevel.INFO, KeyStoreLoader.STRINGS[7], AppEdition.getModeName(), VersionCheck.getFirstPart());
        final File dataFile = this.findDataFile();
        try {
            if (dataFile == null) {
                throw new DetailedException(KeyStoreLoader.STRINGS[8]);
            }
        }
        catch (DetailedException ex5) {
            throw passThrough(ex5);
        }
        Log.logAndRefreshMenu(LogLevel.INFO, KeyStoreLoader.STRINGS[1] + dataFile.getCanonicalPath());
        DiagramRegistry.export(dataFile, graphicsConfiguration);
        DiagramRegistry.exportPreview(dataFile, graphicsConfiguration);
        Iterator iterator;
        databaseEntries: {
            if (ContentProfile.isDatabaseMode()) {
                iterator = this.config.getElementsByName(KeyStoreLoader.STRINGS[13]).iterator();
                while (iterator.hasNext()) {
                    this.processEntry((Node) iterator.next(), graphicsConfiguration);
                    if (lastSearchItem == null) {
                        break databaseEntries;
                    }
                }
            }
            iterator = this.config.getElementsByName(KeyStoreLoader.STRINGS[32]).iterator();
        }
        commonEntries: {
            while (iterator.hasNext()) {
                this.processEntry((Node) iterator.next(), graphicsConfiguration);
                if (lastSearchItem == null) {
                    break commonEntries;
                }
            }
            iterator = this.config.getElementsByName(KeyStoreLoader.STRINGS[22]).iterator();
        }
        while (iterator.hasNext()) {
            final Node entry = (Node) iterator.next();
            if (lastSearchItem == null) {
                break;
            }
            final File topicFile = this.resolveFile(this.dataDirectory, entry.getNodeName());
            Log.logAndRefreshMenu(LogLevel.INFO, KeyStoreLoader.STRINGS[16] + topicFile);
            DiagramRegistry.addRecent(Topic.loadFromFile(topicFile, graphicsConfiguration));
            if (lastSearchItem == null) {
                break;
            }
        }
        final Node typeElement = this.config.findElementByName(KeyStoreLoader.STRINGS[5]);
        if (typeElement != null) {
            this.connectionType = typeElement.getNodeName();
        }
        final Node targetElement = this.config.findElementByName(KeyStoreLoader.STRINGS[19]);
        if (targetElement != null) {
            this.connectionTarget = targetElement.getNodeName();
        }
        final Node fileStoreElement = this.config.findElementByName(KeyStoreLoader.STRINGS[4]);
        final Node databaseElement = this.config.findElementByName(KeyStoreLoader.STRINGS[38]);
        if (fileStoreElement != null && ContentProfile.isFileMode()) {
            final String storePath = fileStoreElement.getNodeName();
            final File storeFile = this.resolveFile(this.outputDirectory, storePath);
            final String password = fileStoreElement.getAttribute(KeyStoreLoader.STRINGS[40], "");
            Log.logAndRefreshMenu(LogLevel.INFO, KeyStoreLoader.STRINGS[1] + storeFile.getCanonicalPath());
            this.viewer = new DocumentViewer(new FileDocument(storeFile, password.toCharArray()), false, graphicsConfiguration);
            this.viewer.setMode(accessMode);
            if (lastSearchItem != null) {
                return;
            }
        }
        if (databaseElement == null || !ContentProfile.isDatabaseMode()) {
            return;
        }
        try {
            final String storeName = databaseElement.getNodeName();
            final String account = databaseElement.getAttribute(KeyStoreLoader.STRINGS[11], "");
            final String password = databaseElement.getAttribute(KeyStoreLoader.STRINGS[40], "");
            final String keyName = databaseElement.getAttribute(KeyStoreLoader.STRINGS[25], (String) null);
            final String options = databaseElement.getAttribute(KeyStoreLoader.STRINGS[50], "");
            try {
                if (this.connectionType == null) {
                    throw new DetailedException(KeyStoreLoader.STRINGS[15]);
                }
            }
            catch (DetailedException ex14) {
                throw passThrough(ex14);
            }
            try {
                if (this.connectionTarget == null) {
                    throw new DetailedException(KeyStoreLoader.STRINGS[51]);
                }
            }
            catch (DetailedException ex15) {
                throw passThrough(ex15);
            }
            final ConnectionHolder connectionHolder = new ConnectionHolder(this.connectionType, this.connectionTarget, storeName, account, password.toCharArray(), options);
            Log.logAndRefreshMenu(LogLevel.INFO, KeyStoreLoader.STRINGS[1] + storeName);
            this.viewer = new DocumentViewer(new PasswordKeySource(connectionHolder, keyName), false, graphicsConfiguration);
            Logger2.log(LogLevel.INFO, KeyStoreLoader.STRINGS[17] + storeName);
            this.viewer.setMode(accessMode);
            Logger2.log(LogLevel.INFO, KeyStoreLoader.STRINGS[30] + storeName);
        }
        catch (DetailedException ex16) {
            throw new RuntimeException(ex16);
        }
        catch (ActionException ex17) {
            throw new RuntimeException((Throwable)ex17);
        }
        catch (Exception ex18) {
            throw new RuntimeException(ex18);
        }
    }
    
    private File findDataFile() {
        Node element = this.config.findElementByName(KeyStoreLoader.STRINGS[28]);
        if (element == null) {
            element = this.config.findElementByName(KeyStoreLoader.STRINGS[21]);
        }
        if (element != null) {
            return this.resolveFile(this.dataDirectory, element.getNodeName());
        }
        final File[] files = Strings.getDefaultDirectory().listFiles(new ExtensionFilter(null));
        try {
            if (files == null || files.length != 1) {
                return null;
            }
        }
        catch (RuntimeException ex) {
            throw passThrough(ex);
        }
        return files[0];
    }
    
    private void processEntry(final Node node, final GraphicsConfiguration graphicsConfiguration) throws CodedException {
        final String[] lastSearchItem = ExtendedStyleProvider.getStrings();
        if (node.getName().equals(KeyStoreLoader.STRINGS[34])) {
            final String nodeName = node.getNodeName();
            DiagramRegistry.exportEntry(this.dataDirectory, KeyStoreLoader.STRINGS[20], nodeName, null, graphicsConfiguration);
            if (lastSearchItem != null) {
                return;
            }
        }
        final String nodeName2 = node.getNodeName();
        final String account = node.getAttribute(KeyStoreLoader.STRINGS[0], "");
        final String password = node.getAttribute(KeyStoreLoader.STRINGS[14], "");
        final String options = node.getAttribute(KeyStoreLoader.STRINGS[35], "");
        try {
            if (this.connectionType == null) {
                throw new DetailedException(KeyStoreLoader.STRINGS[26]);
            }
        }
        catch (CodedException ex) {
            throw passThrough(ex);
        }
        try {
            if (this.connectionTarget == null) {
                throw new DetailedException(KeyStoreLoader.STRINGS[33]);
            }
        }
        catch (CodedException ex2) {
            throw passThrough(ex2);
        }
        final ConnectionHolder connectionHolder = new ConnectionHolder(this.connectionType, this.connectionTarget, nodeName2, account, password.toCharArray(), options);
        Log.logAndRefreshMenu(LogLevel.INFO, KeyStoreLoader.STRINGS[49] + nodeName2);
        DbSync.runSync(connectionHolder, false);
    }
    
    private File resolveFile(final File file, final String s) {
        File file2;
        try {
            file2 = new File(s);
        }
        catch (RuntimeException ex) {
            throw passThrough(ex);
        }
        if (file2.isAbsolute()) {
            return file2;
        }
        return new File(file, s);
    }
    
    Node getConfig() {
        return this.config;
    }
    
    File getDataDirectory() {
        return this.dataDirectory;
    }
    
    File getOutputDirectory() {
        return this.outputDirectory;
    }
    
    String getConnectionTarget() {
        return this.connectionTarget;
    }
    
    String getConnectionType() {
        return this.connectionType;
    }
    
    private static <T extends Exception> T passThrough(final T ex) {
        return ex;
    }
    
    // Decodes the string table
    static {
        final String[] strings = new String[52];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char segmentLength = '\u0004';
        int position = -1;
        int key = 126;
        boolean secondPart = false;
        while (true) {
            final String segment = encoded.substring(++position, position + segmentLength);
            final char[] chars = segment.toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < length) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            length = "".length();
            segmentLength = '\u0006';
            position = -1;
            key = 68;
            secondPart = true;
        }
        STRINGS = strings;
    }
}
