#!/bin/bash
# Starts the program: the local servers (MQTT broker, the API stand-in, the energy-bridge stand-in), then the
# app under Robolectric (StartAppTest) pointed at them through its own settings. Prints the screen that the
# app reaches and saves target/start/screen.png. Usage: build/start.sh [seconds to run the app, default 20];
# EMAIL=... PASSWORD=... build/start.sh signs in on the login screen (a customer that the API stand-in holds).
set -euo pipefail
cd "$(dirname "$0")/.."
API_PORT=${API_PORT:-8090}
BRIDGE=${BRIDGE:-}
pgrep -f "mosquitto -c stubs/broker" >/dev/null || mosquitto -c stubs/broker/mosquitto-tls.conf -d
mvn -q -B test-compile
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >/dev/null
CP=target/test-classes:target/classes:$(cat target/classpath.txt)
java -Dbridge.ca=stubs/broker/intermediate -cp "$CP" apiserver.ApiServer "$API_PORT" > target/api-server.log 2>&1 &
PIDS=$!
if [ -n "$BRIDGE" ]; then
  java -cp "$CP" energybridge.EnergyBridgeStandIn tcp://127.0.0.1:1883 "$BRIDGE" > target/bridge.log 2>&1 < /dev/null &
  PIDS="$PIDS $!"
fi
trap 'kill $PIDS 2>/dev/null || true' EXIT
sleep 2
mvn -q -B surefire:test -Dtest=StartAppTest -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.api=http://127.0.0.1:$API_PORT -Dstart.mqtt=127.0.0.1 -Dstart.seconds=${1:-20} ${EMAIL:+-Dstart.email=$EMAIL -Dstart.password=$PASSWORD}
