#!/usr/bin/env bash
# Starts the board under Robolectric with the backend stand-in (stubs/host/java/stub/host/AppHost.java)
# and plays the steps of FILE, or of standard input when FILE is "-" or left out.
# Usage: bash stubs/host/start.sh [FILE]
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -B -q -DskipTests test-compile dependency:build-classpath \
  -Dmdep.outputFile=target/host-classpath.txt -Dmdep.includeScope=test < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
  -Dsteps="${1:--}" -cp "target/test-classes:target/classes:$(cat target/host-classpath.txt)" \
  org.junit.runner.JUnitCore stub.host.AppHost
