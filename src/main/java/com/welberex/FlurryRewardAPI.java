package com.welberex;

// Empty: GameView only declares a field of this type.
public class FlurryRewardAPI
{
}
