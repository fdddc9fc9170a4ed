#!/bin/bash
# The start: builds the app, starts the backend stand-in and runs the app in Robolectric, reading
# commands from the given file or from standard input (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-cp.txt
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" \
  de.fenvonia.run.Launcher "$@"
