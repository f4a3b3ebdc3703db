#!/usr/bin/env bash
# Builds the app and runs its tests. Dependencies are fetched first; the tests then run offline in
# a network namespace that holds only loopback, so the app's SSDP multicast never leaves the machine.
# Extra arguments go to Maven, e.g. bash test.sh -Dtest=StartTest
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test -DskipTests
mvn -q -B dependency:get -Dartifact=org.apache.maven.surefire:surefire-junit4:3.2.5
exec unshare -n sh -c 'ip link set lo up && ip link set lo multicast on && ip route add 239.0.0.0/8 dev lo &&
    exec mvn -o -B test "$@"' sh "$@"
