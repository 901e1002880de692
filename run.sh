#!/usr/bin/env bash
# "bash run.sh test" runs all the tests, "bash run.sh start" starts the app (README.md).
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update && apt-get install -y aapt android-framework-res
fi
ares=target/ares
mkdir -p $ares
if [ ! -f $ares/trust.p12 ]; then
    keytool -genkeypair -alias ares -keyalg RSA -dname CN=ares.example -ext SAN=dns:ares.example -validity 3650 \
        -keystore $ares/server.p12 -storetype PKCS12 -storepass changeit
    keytool -exportcert -alias ares -keystore $ares/server.p12 -storepass changeit -file $ares/ares.cer
    keytool -importcert -noprompt -alias ares -file $ares/ares.cer -keystore $ares/trust.p12 -storetype PKCS12 -storepass changeit
fi
echo "127.0.0.1 ares.example" > $ares/hosts
java stubs/ares/AgreementServer.java $ares/server.p12 changeit stubs/ares/agreements.properties > $ares/server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
until grep -q listening $ares/server.log; do
    kill -0 $server 2>/dev/null || { cat $ares/server.log; exit 1; }
    sleep 0.5
done
if [ "${1:-test}" = start ]; then
    mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
else
    mvn -B test
fi
