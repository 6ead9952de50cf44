/*
 * Exposes an attribution result through getters only: user, install, creation time and the
 * network, campaign, channel and optional recruiter it names.
 */
package io.belriza;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.UUID;

public interface AttributionResponse {
  @NonNull String getType();

  @NonNull UUID getUserId();

  @NonNull String getUserType();

  @NonNull UUID getInstallId();

  /**
   * Source fields, the adset id and the recruiter are nullable, so callers must check them.
   */
  @Nullable String getSourceId();

  @Nullable String getSourcePlacement();

  @NonNull Date getCreatedAt();

  @NonNull Network getNetwork();

  @NonNull Campaign getCampaign();

  @Nullable String getAdsetId();

  @NonNull Channel getChannel();

  @Nullable Recruiter getRecruiter();

  @Nullable String getSourceBundleId();

  interface Network extends IdString {}

  interface Campaign extends IdString {
    @NonNull String getType();
  }

  interface Channel extends IdString {
    boolean isIncent();
  }

  interface Recruiter {
    @NonNull String getAdvertiserId();

    @NonNull String getUserId();

    @NonNull String getPackageId();

    @NonNull String getPlatform();
  }

  /**
   * Network, Campaign and Channel share this int id and name pair.
   */
  interface IdString {
    int getId();

    @NonNull String getName();
  }
}
