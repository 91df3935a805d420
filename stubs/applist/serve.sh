#!/bin/sh
# Stand-in for the exit dialog's app-list server: serves apps.json and its placeholder icons on
# localhost:8089, the address in the app's R.string.app_list_url.
exec python3 -m http.server 8089 --bind 127.0.0.1 --directory "$(dirname "$0")"
