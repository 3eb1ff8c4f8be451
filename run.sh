#!/bin/sh
# Baut die Mod mit ihren Stand-ins und startet den Konsolen-Host in run/ (liest Befehle von stdin).
# Beim ersten Start bekommt run/ das Beispiel-Questbuch aus stubs/ftbquests.
set -e
cd "$(dirname "$0")"
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mkdir -p run/config
[ -d run/config/ftbquests ] || cp -r stubs/ftbquests run/config/
cd run
exec java -cp "../target/classes:$(cat ../target/classpath.txt)" host.ConsoleHost
