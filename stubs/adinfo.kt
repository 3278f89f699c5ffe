// Stand-in for an ad SDK's advertising info (renamed package adinfo).
package adinfo

class AdvertisingInfo
