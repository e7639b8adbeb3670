#!/bin/bash
# Builds the bundles, assembles the workbench runtime (runtime/target) and opens the Eclipse IDE
# workbench with the Data Source Explorer. Xvfb is started only when no display answers.
# BUILD=0 skips the Maven build; ASSEMBLE_ONLY=1 stops before the launch.
set -e
cd "$(dirname "$0")"
[ "${BUILD:-1}" = 0 ] || mvn -B -q install -DskipTests
T=$PWD/runtime/target
P=$T/plugins
BND=$T/tools/biz.aQute.bnd-7.0.0.jar
mkdir -p $T/unwrapped
# Jars that Maven Central serves without usable OSGi headers are re-wrapped with bnd.
wrap() { # jar bsn version export-version [import-package]
  [ -f $P/$1 ] || return 0
  printf 'Export-Package: %s;version=%s\nImport-Package: %s\n-nouses: true\n-noee: true\n-noimportjava: true\n' \
    "${6:-*}" "$4" "${5:-*;resolution:=optional}" > $T/wrap.bnd
  java -jar $BND wrap -f -b $2 -v $3 -p $T/wrap.bnd -o $P/$2-$3.jar $P/$1
  mv $P/$1 $T/unwrapped/
}
wrap batik-css-1.18.jar org.apache.batik.css 1.18.0 1.18.0
wrap batik-util-1.18.jar org.apache.batik.util 1.18.0 1.18.0
wrap batik-i18n-1.18.jar org.apache.batik.i18n 1.18.0 1.18.0
wrap batik-constants-1.18.jar org.apache.batik.constants 1.18.0 1.18.0
wrap batik-shared-resources-1.18.jar org.apache.batik.shared.resources 1.18.0 1.18.0
wrap xmlgraphics-commons-2.10.jar org.apache.xmlgraphics 2.10.0 2.10.0
wrap xml-apis-ext-1.3.04.jar org.w3c.css.sac 1.3.4 1.3.0
wrap commons-jxpath-1.3.jar org.apache.commons.jxpath 1.3.0 1.3.0 \
  'javax.servlet*;resolution:=optional,org.apache.commons.beanutils*;resolution:=optional,org.jdom*;resolution:=optional,*' 'org.apache.commons.jxpath*'
wrap icu4j-76.1.jar com.ibm.icu 76.1.0 76.1 '*;resolution:=optional' 'com.ibm.icu.*'
wrap commonmark-0.24.0.jar org.commonmark 0.24.0 0.24.0
wrap commonmark-ext-gfm-tables-0.24.0.jar org.commonmark-gfm-tables 0.24.0 0.24.0
wrap lucene-core-3.6.2.jar org.apache.lucene.core 3.6.2 3.6.2
[ -f $P/animal-sniffer-annotations-1.24.jar ] && mv $P/animal-sniffer-annotations-1.24.jar $T/unwrapped/
# config.ini lists every bundle; the plug-in is started with the framework so that it is ACTIVE.
mkdir -p $T/configuration
list=()
for j in $P/*.jar; do
  mf=$(unzip -p $j META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -e ':a;N;$!ba;s/\n //g')
  bsn=$(echo "$mf" | grep -i '^Bundle-SymbolicName:' | head -1 | cut -d: -f2 | cut -d';' -f1 | tr -d ' ')
  case "$bsn" in ''|org.eclipse.osgi) continue;; esac
  sl=""
  case "$bsn" in
    org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event) sl="@2:start";;
    org.eclipse.core.runtime|oracle.eclipse.tools.database.ui) sl="@start";;
  esac
  echo "$mf" | grep -qi '^Fragment-Host:' && sl=""
  list+=("reference:file:$j$sl")
done
printf 'osgi.bundles=%s\nosgi.bundles.defaultStartLevel=4\neclipse.application=org.eclipse.ui.ide.workbench\n' \
  "$(IFS=,; echo "${list[*]}")" > $T/configuration/config.ini
[ "${ASSEMBLE_ONLY:-0}" = 1 ] && exit 0
if [ -z "$DISPLAY" ] || ! xdpyinfo >/dev/null 2>&1; then
  export DISPLAY=:57
  xdpyinfo >/dev/null 2>&1 || { Xvfb :57 -screen 0 1280x1024x24 -nolisten tcp > $T/xvfb.log 2>&1 & sleep 1; }
fi
# Drop the cached framework state so that rebuilt bundles are read again.
find $T/configuration -mindepth 1 -maxdepth 1 ! -name config.ini -exec rm -rf {} +
exec java $JVM_ARGS -jar $P/org.eclipse.osgi-3.22.0.jar -configuration $T/configuration \
  -data ${WORKSPACE:-runtime/workspace} -consoleLog -console ${CONSOLE_PORT:-5555} "$@"
