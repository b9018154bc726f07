// Stand-in for the OpenVPN for Android engine, which no registry serves: reads an OpenVPN client
// configuration (one option a line, "#" and ";" comments, inline <tag> blocks) into a VpnProfile.
// A configuration without a remote is refused.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigParser {
    private final Map<String, List<String[]>> options = new HashMap<>();

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String msg) {
            super(msg);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader br = new BufferedReader(reader);
        String line;
        String block = null;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (block != null) {
                if (line.equals("</" + block + ">"))
                    block = null;
                // Lines inside an inline block are skipped here, so the certificates and keys they
                // hold never reach the profile, unlike the OpenVPN for Android parser, which keeps
                // inline contents.
                continue;
            }
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";"))
                continue;
            if (line.startsWith("<") && line.endsWith(">") && !line.startsWith("</")) {
                block = line.substring(1, line.length() - 1);
                options.computeIfAbsent(block, k -> new ArrayList<>()).add(new String[]{block});
                continue;
            }
            String[] args = line.split("\\s+");
            options.computeIfAbsent(args[0], k -> new ArrayList<>()).add(args);
        }
        if (block != null)
            throw new ConfigParseError("Unclosed block <" + block + ">");
    }

    /**
     * This stub reads only the first remote and the last port and proto, unlike the OpenVPN for
     * Android parser, which also turns certificates, authentication and other options into profile
     * settings.
     */
    public VpnProfile convertProfile() throws ConfigParseError {
        List<String[]> remotes = options.get("remote");
        if (remotes == null || remotes.get(0).length < 2)
            throw new ConfigParseError("No remote in the configuration");
        String[] remote = remotes.get(0);
        VpnProfile profile = new VpnProfile();
        profile.mServerName = remote[1];
        String[] port = last("port");
        if (remote.length > 2)
            profile.mServerPort = remote[2];
        else if (port != null && port.length > 1)
            profile.mServerPort = port[1];
        String[] proto = last("proto");
        String protocol = remote.length > 3 ? remote[3] : proto != null && proto.length > 1 ? proto[1] : "udp";
        profile.mUseUdp = !protocol.toLowerCase().startsWith("tcp");
        return profile;
    }

    private String[] last(String option) {
        List<String[]> values = options.get(option);
        return values == null ? null : values.get(values.size() - 1);
    }
}
