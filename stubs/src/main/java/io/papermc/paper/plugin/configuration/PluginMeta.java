// Stand-in for the Paper server API, written for this project (see README.md).
package io.papermc.paper.plugin.configuration;

/** A plug-in's name, version and main class, read from its plugin.yml. */
public class PluginMeta {
    private final String name;
    private final String version;
    private final String mainClass;

    public PluginMeta(String name, String version, String mainClass) {
        this.name = name;
        this.version = version;
        this.mainClass = mainClass;
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMainClass() { return mainClass; }
}
