#!/bin/bash
# Starts the program: the Equinox framework with the Eclipse platform bundles and the program's
# bundles (laid out by `mvn package` in program/target/runtime), running the application
# com.ibm.rcp.personality.framework.RCPApplication. Under Xvfb when there is no display.
# Arguments are passed on (e.g. -personality <id>, -console, -data <folder>).
# rcp.home is the laid-out runtime, rcp.data the data folder (-data, else ./workspace). While
# <rcp.data>/.config/rcpinstall.properties does not say config.initial.complete=true, the
# licence-acceptance application (com.ibm.rcp.lapinvoker.application) runs first, and the
# platform starts only when it returned its restart code. The platform restarts while it exits
# with that code.
cd "$(dirname "$0")"
RT=program/target/runtime
if [ ! -d "$RT/plugins" ]; then
	echo "Build first: mvn -q package -DskipTests" >&2
	exit 1
fi
if [ -z "$DISPLAY" ]; then
	exec xvfb-run -a -s "-screen 0 1280x1024x24" "$0" "$@"
fi
DATA="$(pwd)/workspace"
prev=
for arg in "$@"; do
	[ "$prev" = "-data" ] && DATA="$arg"
	[ "$prev" = "-console" ] && [ "${arg#-}" != "$arg" ] && CONSOLE=-Dgosh.args=--noshutdown
	prev="$arg"
done
# -console without a port: the console's shell reads the terminal (the install's configuration
# keeps it off the standard input otherwise), and the platform stays when the input ends
[ "$prev" = "-console" ] && CONSOLE=-Dgosh.args=--noshutdown
RT="$(cd "$RT" && pwd)"
# the program's product, named after the arguments: Equinox takes a -feature (a primary feature,
# which gives the first perspective) as the product id too, and the product stays the program's
PRODUCT=com.ibm.rcp.personality.framework.RCPProduct:com.ibm.rcp.platform.personality.product
# the program's launcher (com.ibm.rcp.core.internal.launcher.Main, on the class path with the
# logging configuration LoggerConfig that it names, from the base plug-in's boot jar, beside which
# LoggerConfig finds the log viewers) runs the framework through the Equinox Java launcher (the
# install area is the runtime folder), which shuts it down when the application returns and exits
# with the application's code (23: restart)
JAVA=(java --add-opens java.base/java.net=ALL-UNNAMED
	--add-exports java.base/sun.net.www.protocol.http=ALL-UNNAMED
	--add-exports java.base/sun.net.www.protocol.https=ALL-UNNAMED
	-Drcp.home="$RT" -Drcp.data="$DATA" $CONSOLE
	-Djava.util.logging.config.class=com.ibm.rcp.core.internal.logger.boot.LoggerConfig
	-Dosgi.framework="file:$(ls "$RT"/plugins/org.eclipse.osgi-*.jar)"
	-Dosgi.configuration.area="$RT/configuration"
	-cp "$RT/plugins/com.ibm.rcp.base_1.0.0/rcpbootcp.jar:$(ls "$RT"/plugins/org.eclipse.equinox.launcher-*.jar):$RT/plugins/com.ibm.rcp.client.program_1.0.0.jar"
	com.ibm.rcp.core.internal.launcher.Main -clean -consoleLog -data "$DATA")
# a new data folder gets the install's settings (com.ibm.rcp.base's rcpinstall.properties: logging)
if [ ! -e "$DATA/.config/rcpinstall.properties" ]; then
	mkdir -p "$DATA/.config" && cp "$RT/plugins/com.ibm.rcp.base_1.0.0/rcpinstall.properties" "$DATA/.config/"
fi
if ! grep -qx 'config.initial.complete=true' "$DATA/.config/rcpinstall.properties" 2>/dev/null; then
	"${JAVA[@]}" -application com.ibm.rcp.lapinvoker.application
	rc=$?
	if [ $rc -ne 23 ]; then
		echo "The licence was not accepted: the platform does not start." >&2
		exit $rc
	fi
fi
while :; do
	# the install handlers' JVM arguments (VmargCommand's vmarg.<name>=<argument> and
	# JavaSystemPropertyCommand's -D<name>=<value> of the data folder's settings, escaped as Java's
	# Properties writes them), read again at each start
	VMARGS=()
	while IFS= read -r arg; do VMARGS+=("$arg"); done < <(sed -n -e 's/^vmarg\.[^=]*=//p;t' -e '/^-D/p' "$DATA/.config/rcpinstall.properties" | sed 's/\\\(.\)/\1/g')
	"${JAVA[0]}" "${VMARGS[@]}" "${JAVA[@]:1}" "$@" -product "$PRODUCT"
	rc=$?
	[ $rc -eq 23 ] || exit $rc
done
