#!/bin/bash
# Runs the update site and install manifest validation tool (125) on its own: the Equinox framework
# with the program's code bundle, the resolver state extension and the tool's bundle, whose start
# runs the validation of what the arguments name and ends the program with its result code.
# Example: ./validate.sh -updateSite <site> -installSite <site> -skipManifestValidation
#          -skipManifestFeaturesValidation -outputFile <report>
cd "$(dirname "$0")"
RT=program/target/runtime
if [ ! -d "$RT/plugins" ]; then
	echo "Build first: mvn -q package -DskipTests" >&2
	exit 1
fi
P=$(cd "$RT/plugins" && pwd)
CONFIG=$(mktemp -d)
trap 'rm -rf "$CONFIG"' EXIT
{
	echo "osgi.framework.extensions=reference:file:$(ls "$P"/org.eclipse.osgi.compatibility.state-*.jar)"
	echo "osgi.bundles=reference:file:$P/com.ibm.rcp.client.program_1.0.0.jar,reference:file:$P/com.ibm.rcp.validationtool_1.0.0.jar@start"
	echo "eclipse.ignoreApp=true"
} > "$CONFIG/config.ini"
java -Dosgi.configuration.area="$CONFIG" -jar "$P"/org.eclipse.osgi-*.jar -clean "$@"
