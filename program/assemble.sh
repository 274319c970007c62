#!/bin/bash
# Lays out the runnable program in target/runtime (run by Maven at package):
#   plugins/        the Eclipse platform bundles, the code bundle com.ibm.rcp.client.program
#                   (all compiled classes and resources, the stand-ins and the libraries that
#                   are not bundles) and one thin bundle per plugin id (each part's bundles/<id>/)
#   configuration/  config.ini for the Equinox launcher
set -e
cd "$(dirname "$0")"
T=target
RT=$T/runtime
rm -rf "$RT" "$T/bundle-work"
mkdir -p "$RT/plugins" "$RT/configuration" "$T/bundle-work/code/lib" "$T/bundle-work/batik"

fold_manifest() { # in out: splits each header into manifest lines of at most 72 bytes
	python3 -c '
import sys
out = []
for line in open(sys.argv[1]).read().splitlines():
    out.append(line[:70])
    line = line[70:]
    while line:
        out.append(" " + line[:69])
        line = line[69:]
open(sys.argv[2], "w").write("\n".join(out) + "\n")' "$1" "$2"
}

manifest_value() { # jar header -> value of the header (first line only is enough for names)
	unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -n "s/^$2: *//p" | head -1 | sed 's/;.*//'
}

# 1. libraries: bundles go to plugins/, the batik jars form org.apache.batik.css, others are embedded
BATIK_CP=.
for jar in $T/deps/*.jar; do
	name=$(basename "$jar")
	case "$name" in
	animal-sniffer-annotations-*.jar) continue ;;
	batik-*|xmlgraphics-commons-*|xml-apis-ext-*)
		cp "$jar" "$T/bundle-work/batik/"; BATIK_CP="$BATIK_CP,$name"; continue ;;
	esac
	if [ -n "$(manifest_value "$jar" Bundle-SymbolicName)" ]; then
		cp "$jar" "$RT/plugins/"
	else
		cp "$jar" "$T/bundle-work/code/lib/"
	fi
done

# 2. org.apache.batik.css: the CSS engine jars that org.eclipse.e4.ui.css.core requires
BATIK_PKGS=$(for j in $T/bundle-work/batik/*.jar; do unzip -Z1 "$j" | grep '\.class$' | sed 's#/[^/]*$##'; done | sort -u \
	| sed 's#/#.#g' | sed -E 's/^(org\.w3c\.css\.sac.*)$/\1;version="1.3.0"/' | paste -sd, -)
cat > $T/bundle-work/batik.mf.tmp <<EOF
Manifest-Version: 1.0
Bundle-ManifestVersion: 2
Bundle-SymbolicName: org.apache.batik.css
Bundle-Version: 1.17.0
Bundle-ClassPath: $BATIK_CP
Export-Package: $BATIK_PKGS
DynamicImport-Package: *
EOF
fold_manifest $T/bundle-work/batik.mf.tmp $T/bundle-work/batik.mf
(cd $T/bundle-work/batik && jar cfm ../../runtime/plugins/org.apache.batik.css_1.17.0.jar ../batik.mf -C . $(ls))

# 3. the code bundle: requires every platform bundle, exports every package of the program (and
#    Axis, whose stubs 126's web service API takes from client bundles)
REQUIRE=$(for jar in $RT/plugins/*.jar; do
	if ! unzip -p "$jar" META-INF/MANIFEST.MF | tr -d '\r' | grep -q '^Fragment-Host:'; then
		echo "$(manifest_value "$jar" Bundle-SymbolicName | tr -d ' ');resolution:=optional"
	fi; done | sort -u | paste -sd, -)
EXPORT=$( (cd $T/classes && find . -name '*.class' -printf '%h\n'; \
	for j in ../bundle-work/code/lib/rcp-client-stubs-*.jar ../bundle-work/code/lib/axis-[0-9]*.jar; do unzip -Z1 "$j" | grep '\.class$' | sed 's#/[^/]*$##'; done) \
	| sed 's#^\./##' | grep -v '^\.$' | grep '/' | sort -u | sed 's#/#.#g' | paste -sd, -)
LIBS=$(cd $T/bundle-work/code && ls lib/*.jar 2>/dev/null | paste -sd, -)
{
	echo "Manifest-Version: 1.0"
	echo "Bundle-ManifestVersion: 2"
	echo "Bundle-Name: RCP client program"
	echo "Bundle-SymbolicName: com.ibm.rcp.client.program"
	echo "Bundle-Version: 1.0.0"
	echo "Bundle-RequiredExecutionEnvironment: JavaSE-17"
	echo "Bundle-ClassPath: .${LIBS:+,$LIBS}"
	echo "Require-Bundle: $REQUIRE"
	echo "Export-Package: $EXPORT"
	echo "DynamicImport-Package: *"
} > $T/bundle-work/code.mf.tmp
fold_manifest $T/bundle-work/code.mf.tmp $T/bundle-work/code.mf
cp -r $T/classes/. $T/bundle-work/code/
jar cfm $RT/plugins/com.ibm.rcp.client.program_1.0.0.jar $T/bundle-work/code.mf -C $T/bundle-work/code .

# 4. thin bundles: one per plugin id, from each part's bundles/<id>/ folder
for dir in ../[0-9][0-9][0-9]_*/bundles/*/; do
	id=$(basename "$dir")
	if grep -q '^Eclipse-BundleShape: dir' "$dir/META-INF/MANIFEST.MF"; then
		cp -r "$dir" "$RT/plugins/${id}_1.0.0"; continue  # its code reads its files from the disk
	fi
	jar cfm "$RT/plugins/${id}_1.0.0.jar" "$dir/META-INF/MANIFEST.MF" -C "$dir" .
done

# 4a. the base plug-in's boot jar (rcpbootcp.jar), which the launcher puts on the JVM's class path: 033_boot's
#     logging classes; LoggerConfig takes the base plug-in's files (the log viewers) from its folder
(cd $T/classes && jar cf ../runtime/plugins/com.ibm.rcp.base_1.0.0/rcpbootcp.jar com/ibm/rcp/core/internal/logger/boot com/ibm/rcp/core/internal/logger/cbe)

# 4b. files of the install folder (rcp.home) that the parts read by name, from each part's runtime/ folder
for dir in ../[0-9][0-9][0-9]_*/runtime/; do
	if [ -d "$dir" ]; then cp -r "$dir". "$RT/"; fi
done

# 5. config.ini: the framework starts the runtime core; 059's PlatformStartup sets the rest
{
	echo "osgi.bundles.defaultStartLevel=4"
	echo "osgi.startLevel=6"
	echo "eclipse.application=com.ibm.rcp.personality.framework.RCPApplication"
	echo "eclipse.product=com.ibm.rcp.personality.framework.RCPProduct:com.ibm.rcp.platform.personality.product"
	echo "eclipse.registry.nulltoken=true"
	echo "gosh.args=--nointeractive"
	printf "osgi.bundles="
	for jar in $RT/plugins/*.jar $RT/plugins/*/; do
		[ -e "$jar" ] || continue
		name=$(basename "$jar")
		case "$(manifest_value "$jar" Bundle-SymbolicName | tr -d ' ')" in
		org.eclipse.osgi|org.eclipse.equinox.launcher) continue ;;
		org.eclipse.equinox.common|org.apache.felix.scr|org.eclipse.equinox.event) opt="@2:start" ;;
		org.apache.felix.gogo.runtime|org.apache.felix.gogo.shell|org.apache.felix.gogo.command|org.eclipse.equinox.console) opt="@start" ;;
		org.eclipse.core.runtime) opt="@2:start" ;;
		org.eclipse.update.configurator) opt="@2" ;;
		com.ibm.rcp.lifecycle.platform) opt="@3:start" ;;
		*) opt="" ;;
		esac
		printf 'reference:file:%s%s,' "$(cd $RT/plugins && pwd)/$name" "$opt"
	done | sed 's/,$//'
	echo
} > $RT/configuration/config.ini
rm -rf $T/deps  # copied again by the next package, so no library of an earlier build stays
echo "runtime laid out in $(cd $RT && pwd)"
