/*
 * Encodes each payload into a fresh buffer and decodes it back, requiring an equal value and no
 * leftover bytes, and checks where the timer text switches from minutes to hours.
 */
package net.dalvadex.adventureengine.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** The payloads' stream codecs and the plaque timer text. */
class PayloadCodecTest {
    static <T> void roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), null);
        codec.encode(buf, value);
        assertEquals(value, codec.decode(buf));
        // No readable bytes left proves the decoder reads exactly what the encoder wrote, so a
        // skipped or extra field shows up.
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void everyPayloadRoundTripsEveryField() {
        for (int i = 0; i < 4; i++) { // one flag set at a time, so swapped flags show
            boolean[] f = new boolean[4];
            f[i] = true;
            // The texts include a multibyte letter and a middle dot, and the numbers include a
            // negative value and values beyond one byte, such as 300 and 600000.
            roundTrip(SiteHudS2CPayload.STREAM_CODEC, new SiteHudS2CPayload("k", "INTERIOR", "OFFERED", "t", "r",
                    "h", "2:01 · ü", "p", "s", "x", "u", f[0], f[1], f[2], f[3], -7, 2, 300, 4, 5, 600000));
            roundTrip(OpenAftermathS2CPayload.STREAM_CODEC, new OpenAftermathS2CPayload("h", "d", "x", "e", i == 0));
            roundTrip(SiteActionC2SPayload.STREAM_CODEC, new SiteActionC2SPayload("k", i == 0));
        }
        roundTrip(ScreenNoticeS2CPayload.STREAM_CODEC, ScreenNoticeS2CPayload.of("t", "s", "a"));
    }

    @Test
    void formatTimeIsMinutesSecondsBelowAnHourThenHoursMinutes() {
        assertEquals("0:00", SiteHudS2CPayload.formatTime(0));
        assertEquals("1:05", SiteHudS2CPayload.formatTime(65));
        assertEquals("59:59", SiteHudS2CPayload.formatTime(3599));
        // From 3600 seconds seconds are dropped: 3725 s is 1 h 2 min 5 s, shown as 1h 2m.
        assertEquals("1h 0m", SiteHudS2CPayload.formatTime(3600));
        assertEquals("1h 2m", SiteHudS2CPayload.formatTime(3725));
    }
}
