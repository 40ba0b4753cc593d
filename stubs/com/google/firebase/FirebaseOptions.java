// Stand-in for Firebase (a Google service, which is not rebuilt here): the app's Firebase settings.
package com.google.firebase;

public final class FirebaseOptions {
	private final String applicationId, apiKey, databaseUrl, storageBucket;

	private FirebaseOptions(Builder builder) {
		applicationId = builder.applicationId;
		apiKey = builder.apiKey;
		databaseUrl = builder.databaseUrl;
		storageBucket = builder.storageBucket;
	}

	@Override
	public String toString() {
		return "FirebaseOptions{applicationId=" + applicationId + ", apiKey=" + apiKey
				+ ", databaseUrl=" + databaseUrl + ", storageBucket=" + storageBucket + "}";
	}

	public static final class Builder {
		private String applicationId, apiKey, databaseUrl, storageBucket;

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Builder setApiKey(String apiKey) {
			this.apiKey = apiKey;
			return this;
		}

		public Builder setDatabaseUrl(String databaseUrl) {
			this.databaseUrl = databaseUrl;
			return this;
		}

		public Builder setStorageBucket(String storageBucket) {
			this.storageBucket = storageBucket;
			return this;
		}

		public FirebaseOptions build() {
			// Unlike Firebase, whose builder requires an application id, this stub builds with any
			// field unset.
			return new FirebaseOptions(this);
		}
	}
}
