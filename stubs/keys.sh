#!/bin/sh
# Makes the backend stand-in's TLS keystore and the tests' truststore (nothing is committed).
dir="$1"; pass="$2"
[ -f "$dir/truststore.p12" ] && exit 0
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
	-keystore "$dir/keystore.p12" -storepass "$pass" -dname "CN=localhost" \
	-ext "SAN=dns:localhost,ip:127.0.0.1,$(grep -v '^#' "$(dirname "$0")/hosts" | awk '{print "dns:" $2}' | sort -u | paste -sd, -)" >/dev/null 2>&1 || exit 1
keytool -exportcert -alias server -keystore "$dir/keystore.p12" -storepass "$pass" -rfc -file "$dir/server.pem" >/dev/null 2>&1 || exit 1
keytool -importcert -noprompt -alias server -file "$dir/server.pem" -storetype PKCS12 \
	-keystore "$dir/truststore.p12" -storepass "$pass" >/dev/null 2>&1
