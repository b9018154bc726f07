#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to the class paths, their
# resources to one aapt run, which writes every R class and the resource package Robolectric reads.
# Also makes the backend stand-in's TLS key and the trust store that the tests hand the app.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res=()
pkgs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -qo "$aar" -d "$dir"
  # androidx.test comes with Robolectric: its classes belong to the tests alone
  case "$name" in androidx.test.*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I "$FRAMEWORK" -F "$T/app.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.free.vpntest
PROPS

# The backend stand-in's key, for localhost and every host name the app names
KEYS="$T/backend"
if [ ! -f "$KEYS/truststore.jks" ]; then
  mkdir -p "$KEYS"
  names=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' stubs/hosts)
  keytool -genkeypair -keystore "$KEYS/backend.p12" -storetype PKCS12 -storepass changeit -alias backend \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext "san=${names}ip:127.0.0.1" 2>/dev/null
  keytool -exportcert -keystore "$KEYS/backend.p12" -storepass changeit -alias backend -file "$KEYS/backend.crt" 2>/dev/null
  keytool -importcert -noprompt -keystore "$KEYS/truststore.jks" -storepass changeit -alias backend -file "$KEYS/backend.crt" 2>/dev/null
fi
