# Shared part of the phone's tools stand-ins (sourced by pm, dumpsys, dg, magisk, am, monkey).
# The phone's state lives in one folder, $PHONE_HOME (default: target/phone beside stubs):
#   packages/NAME         one installed package: package=, versionCode=, versionName=, label=, minSdk=, targetSdk=,
#                         uid=, system=0|1, codePath=, firstInstallTime=, lastUpdateTime=
#   data/app/NAME-N/base.apk, split_S.apk   the installed APK copies (what "pm path" prints)
#   proc/NAME             one running process: pid=, pss= (KB)
#   dg/config             dg's key=value settings (hideApp=P,P hides those packages from pm's lists);
#                         dg/repo/NAME.apk the plugin repository; dg/plugins installed names
# The phone's own paths are this machine's: Magisk modules in /data/adb/modules/ID, /system/bin/magisk
# while mgktool is enabled, and /data/local/tmp.
# An APK here is a text file of key=value lines: package=NAME, versionCode=N, versionName=V
# (optional label=, minSdk=, targetSdk=; split=NAME marks a split APK); the store stand-in serves its APKs so.
PHONE_HOME=${PHONE_HOME:-$(cd "$(dirname "$0")/../.." && pwd)/target/phone}
export PHONE_HOME

field() { awk -v k="$2=" 'index($0, k) == 1 { print substr($0, length(k) + 1); exit }' "$1" 2>/dev/null; }

set_field() { # file key value
    awk -v k="$2=" 'index($0, k) != 1' "$1" > "$1.tmp" 2>/dev/null
    echo "$2=$3" >> "$1.tmp"
    mv "$1.tmp" "$1"
}

now() { date +%Y-%m-%d\ %H:%M:%S; }

# install_apk ALLOW_DOWNGRADE SYSTEM FILE [SPLIT...]: prints Success or Failure [...], returns 0/1.
# The file without a split= line is the base; the others (split=NAME) must carry its package and version.
install_apk() {
    down=$1; sys=$2; shift 2
    base=
    for f in "$@"; do [ -z "$(field "$f" split)" ] && base=$f; done
    pkg=$(field "$base" package)
    code=$(field "$base" versionCode)
    case "$pkg:$code" in
        :*|*:|*[!0-9]|*/*) echo "Failure [INSTALL_FAILED_INVALID_APK: $*]"; return 1 ;;
    esac
    for f in "$@"; do
        if [ "$(field "$f" package):$(field "$f" versionCode)" != "$pkg:$code" ]; then
            echo "Failure [INSTALL_FAILED_INVALID_APK: $f does not match $pkg $code]"
            return 1
        fi
    done
    meta="$PHONE_HOME/packages/$pkg"
    uid=$(field "$meta" uid)
    first=$(field "$meta" firstInstallTime)
    old=$(field "$meta" versionCode)
    if [ -n "$old" ] && [ "$code" -lt "$old" ] && [ "$down" != 1 ]; then
        echo "Failure [INSTALL_FAILED_VERSION_DOWNGRADE]"
        return 1
    fi
    if [ -z "$uid" ]; then
        uid=$(( $(cat "$PHONE_HOME/next_uid" 2>/dev/null || echo 10100) ))
        echo $((uid + 1)) > "$PHONE_HOME/next_uid"
    fi
    oldpath=$(field "$meta" codePath)
    n=1
    while [ -e "$PHONE_HOME/data/app/$pkg-$n" ]; do n=$((n + 1)); done
    dir="$PHONE_HOME/data/app/$pkg-$n"
    mkdir -p "$dir" "$PHONE_HOME/packages" && cp "$base" "$dir/base.apk" || { echo "Failure [INSTALL_FAILED_INTERNAL_ERROR]"; return 1; }
    for f in "$@"; do
        [ "$f" = "$base" ] || cp "$f" "$dir/split_$(field "$f" split).apk"
    done
    [ -n "$oldpath" ] && rm -rf "$oldpath"
    rm -f "$PHONE_HOME/proc/$pkg"
    {
        echo "package=$pkg"
        echo "versionCode=$code"
        echo "versionName=$(field "$base" versionName)"
        echo "label=$(field "$base" label)"
        echo "minSdk=$(field "$base" minSdk | grep . || echo 24)"
        echo "targetSdk=$(field "$base" targetSdk | grep . || echo 34)"
        echo "uid=$uid"
        echo "system=$sys"
        echo "codePath=$dir"
        echo "firstInstallTime=${first:-$(now)}"
        echo "lastUpdateTime=$(now)"
    } > "$meta"
    echo "Success"
}

# seed a fresh phone: system packages, a few third-party apps, some running processes, dg's plugin repo
seed() {
    mkdir -p "$PHONE_HOME/packages" "$PHONE_HOME/proc" "$PHONE_HOME/dg/repo" "$PHONE_HOME/tmp"
    while read -r pkg code name sys pss label; do
        printf 'package=%s\nversionCode=%s\nversionName=%s\nlabel=%s\n' "$pkg" "$code" "$name" "$label" > "$PHONE_HOME/tmp/seed.apk"
        install_apk 1 "$sys" "$PHONE_HOME/tmp/seed.apk" > /dev/null
        [ "$pss" != - ] && printf 'pid=%s\npss=%s\n' "$(( $(field "$PHONE_HOME/packages/$pkg" uid) - 8000 ))" "$pss" > "$PHONE_HOME/proc/$pkg"
    done <<SEED
android 35 15 1 - Android
com.android.systemui 35 15 1 182344 系统界面
com.android.settings 35 15 1 64210 设置
com.vallenix.cloudphoneplugin 10822 1.8.22 0 95512 CloudPhone Plugin
com.stub.notes 3 1.0.3 0 41870 随手记事
com.stub.chess 9 2.0.9 0 128004 象棋大师
com.stub.camera 4 4.0 0 - 相机
com.stub.black 4 1.4 0 - 黑名单应用
SEED
    printf 'package=com.android.provider.mgktool\nversionCode=302\nversionName=30.2\n' > "$PHONE_HOME/dg/repo/mgktool.apk"
    printf 'package=org.meowcat.edxposed.manager\nversionCode=1\nversionName=0.5\n' > "$PHONE_HOME/dg/repo/edxposed.apk"
    printf 'package=com.google.android.gms\nversionCode=1\nversionName=24\n' > "$PHONE_HOME/dg/repo/google.apk"
    rm -f "$PHONE_HOME/tmp/seed.apk"
}

# the packages that dg's hideApp setting hides, one a line
hidden() { field "$PHONE_HOME/dg/config" hideApp | tr , '\n'; }

# one caller seeds, the others wait for it under the lock, so each sees the phone whole
mkdir -p "$PHONE_HOME" && exec 9>> "$PHONE_HOME/seed.lock" && flock 9
[ -d "$PHONE_HOME/packages" ] || seed
exec 9>&-
[ -d /data/local/tmp ] || mkdir -p /data/local/tmp 2>/dev/null
