#!/bin/bash
# Starts the program: the Equinox framework with the Eclipse platform bundles and the program's
# bundles (laid out by `mvn package` in program/target/runtime), running the application
# com.ibm.rcp.personality.framework.RCPApplication. Under Xvfb when there is no display.
# Arguments are passed on (e.g. -personality <id>, -console).
cd "$(dirname "$0")"
RT=program/target/runtime
if [ ! -d "$RT/plugins" ]; then
	echo "Build first: mvn -q package -DskipTests" >&2
	exit 1
fi
if [ -z "$DISPLAY" ]; then
	exec xvfb-run -a -s "-screen 0 1280x1024x24" "$0" "$@"
fi
exec java --add-opens java.base/java.net=ALL-UNNAMED \
	--add-exports java.base/sun.net.www.protocol.http=ALL-UNNAMED \
	--add-exports java.base/sun.net.www.protocol.https=ALL-UNNAMED \
	-Dosgi.configuration.area="$RT/configuration" -jar "$RT"/plugins/org.eclipse.osgi-*.jar \
	-clean -consoleLog "$@"
