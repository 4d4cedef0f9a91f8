// Stand-in for the Mechat SDK's MCOnlineConfig: the settings a chat is opened with.
package com.mechat.mechatlibrary;

public class MCOnlineConfig {
}
