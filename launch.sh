#!/usr/bin/env bash
# Starts the launcher (stubs/src/main/java/standin/Launcher.java): builds the mod and the host
# stand-in, then reads lines from stdin. Arguments: game dir (default ./run) and seed (default 0).
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)}
export JAVA_HOME
mvn -q -B compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt >&2
exec "$JAVA_HOME/bin/java" -Djava.awt.headless=true --sun-misc-unsafe-memory-access=allow -cp "target/classes:$(cat target/classpath.txt)" \
    standin.Launcher "${1:-run}" "${2:-0}"
